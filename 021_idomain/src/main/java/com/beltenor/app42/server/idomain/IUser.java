/*
 * Declares what the server uses of a connected user: current room, name, paused state, custom
 * string data, and sending peer updates or chat to it.
 */
package com.beltenor.app42.server.idomain;

//This Interface used to manage user connections

public interface IUser {

	IRoom getLocation();
	String getName();
	boolean isPaused();

    void setCustomData(String custom);
    String getCustomData();

    void SendUpdatePeersNotification(byte[] updateBytes, boolean selfAlso);
    void SendChatNotification(String senderName, String msg, IRoom room);


}
