/*
 * Callbacks for master-server connect, disconnect and incoming messages, each with the peer
 * address.
 */
package com.beltenor.app42.server.idomain;

public interface MasterServerListener {
	void onConnected(Address address);
	void onDisconnected(Address address);
	void onMessage(Address address, byte[] message);
}
