/*
 * User contract with name, custom data, pause state and current room, plus per-user delivery of
 * peer updates and chat tied to a room.
 */
package com.beltenor.app42.server.idomain;

public interface IUser {
	public String getName();
	public String getCustomData();
	public void setCustomData(String customData);
	public boolean isPaused();
	public void SendUpdatePeersNotification(byte[] updates, boolean isUdp);
	public void SendChatNotification(IUser sender, String message, IRoom room);
	public void SendChatNotification(String senderName, String message, IRoom room);
	public IRoom getLocation();	
}
