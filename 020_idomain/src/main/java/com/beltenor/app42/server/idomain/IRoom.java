/*
 * Room contract with separate joined and subscriber user lists, broadcasts of raw byte updates or
 * chat, a size cap, custom string data, static and turn-based flags, and a replaceable
 * BaseRoomAdaptor.
 */
package com.beltenor.app42.server.idomain;

import java.util.List;

public interface IRoom {
	public List<IUser> getJoinedUsers();
	public List<IUser> getSubscribedUsers();
	public String getName();
	public String getId();
	public int getMaxUsers();
	public void BroadcastUpdatePeers(byte[] updates, boolean isUdp);
	public void BroadcastChat(IUser sender, String message);
	public void BroadcastChat(String senderName, String message);
	/**
	 * The joined flag separates joining users from subscribers.
	 */
	public boolean addUser(IUser addedUser, boolean joined);
	public boolean removeUser(IUser user, boolean disconnectedByDevice);
	public boolean removeSubscriber(IUser user);
	public String getCustomData();
	public void setCustomData(String customData);
	public boolean isStatic();
	public boolean isTurnBased();
	
	public BaseRoomAdaptor getAdaptor();
	public void setAdaptor(BaseRoomAdaptor adaptor);
	
}
