/*
 * Declares a room that holds joined users and subscribers, broadcasts peer updates and chat to
 * them, keeps a property map with per-property lock holders, and exposes a swappable room adaptor.
 */
package com.beltenor.app42.server.idomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IRoom {
	
	void BroadcastUpdatePeers(byte[] updateBytes, boolean notifyMe);
	void BroadcastChat(String chatString, String sender);
	
	List<IUser> getJoinedUsers();
	List<IUser> getSubscribedUsers();
	
	String getName();
	String getId();
	
	int getMaxUsers();
	int getUserCount();
	
	boolean removeUser(IUser leaving_user, boolean flag);
	boolean removeSubscriber(IUser leaving_user);
	
	void setAdaptor(BaseRoomAdaptor adaptor);		
	boolean addUser(IUser user, boolean isTurnBased);
	
	boolean isAdmin();
	boolean isTurnBased();
	
	BaseRoomAdaptor getAdaptor();
	
	Map<String, Object> getProperties();
	
	Map<String, IUser> getPropertyLocks();
	/**
	 * Takes both maps in one call, as HashMap rather than the Map types the getters return.
	 */
	boolean resetPropertiesAndLockMaps(HashMap<String, Object> properties, HashMap<String, IUser> propertyLocks);
}
