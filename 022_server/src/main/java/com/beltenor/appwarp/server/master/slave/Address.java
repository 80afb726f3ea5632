package com.beltenor.appwarp.server.master.slave;

/**
 * Helper class to hold host and port of Game Server
 */
public class Address {
	/**
	 * hostname or IP of the Game Server
	 */
	public String host;
	/**
	 * port of the Game Server
	 */
	public int port;
}
