package com.beltenor.app42.server.idomain;

import java.util.List;

//This interface encapsulates the operations on a room used for multiuser communication and game play

public interface IRoom {
	
	/*
	 * Add a user to the room.
	*/
	boolean addUser(IUser user,boolean isSubscription);
	
	/*
	 * remove user from room
	*/
	boolean removeUser(IUser user,boolean isSubscription);
	
	/*
	 * Stop a subscribed user from receiving notifications from the room.
	*/
	boolean removeSubscriber(IUser user);
	
	/*
	 * sends data to all the users in room
	*/
	void BroadcastUpdatePeers(byte[] bytes,boolean isSubscription);
	
	/*
	 * sends Chat message to all users in room
	*/
	void BroadcastChat(String senderName,String message);
	
	/*
	 * returns list of all joined users
	*/
	List<IUser> getJoinedUsers();
	
	/*
	 * returns list of all subscribed users
	*/
	List<IUser> getSubscribedUsers();
	
	/*
	 * Returns name of room
	*/
	String getName();

	/*
	 * Returns id of room
	*/
	String getId();
	
	boolean isStatic();
	
	/*
	 * Maximum number of users the room can hold
	*/
	int getMaxUsers();

	/*
	 * attach the adaptor class to room
	*/
	void setAdaptor(BaseRoomAdaptor adaptor);
	
	boolean isTurnBased();
	
	/**
	 * Counterpart of setAdaptor above.
	 */
	BaseRoomAdaptor getAdaptor();
	
	/*
	 * set additional variables to the room which can be used as state variables.
	*/
	void addProperty(String key,Object value);
	/**
	 * Counterpart of addProperty. It removes by the same String key, whose value may be any
	 * Object.
	 */
	void removeProperty(String key);
	
	
}
