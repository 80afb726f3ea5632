/*
 * Plain host and port pair passed to master-server listener callbacks.
 */
package com.beltenor.app42.server.idomain;

public class Address {
	public String host;
	public int port;

	public Address(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
