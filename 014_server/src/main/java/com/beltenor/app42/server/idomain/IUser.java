/*
 * Declares a connected user: its current room, session id, address, custom data string, and
 * delivery of update and chat notifications.
 */
package com.beltenor.app42.server.idomain;

public interface IUser {
	
	boolean isPaused();
	
	IRoom getLocation();
	
	String getName();
	void setCustomData(String customData);
	
	void SendUpdatePeersNotification(byte[] updateBytes, boolean notifyMe);
	void SendChatNotification(String chatString, String senderUserName, IRoom iroom);
	
	String getCustomData();
	
	String getIPAddress();
	long getSessionId();
}
