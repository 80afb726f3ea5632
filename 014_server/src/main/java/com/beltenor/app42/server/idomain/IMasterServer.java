/*
 * Registers master-server listeners, reports link state and sends raw bytes.
 */
package com.beltenor.app42.server.idomain;

public interface IMasterServer {
	void addListener(MasterServerListener listener);
	void removeListener(MasterServerListener listener);
	boolean isConnected();
	void sendMessage(byte[] data);
}
