/*
 * Exposes a zone to adaptor code: its identity, its rooms and users and how to find them, creating
 * and deleting rooms, removing users, and answering a user's add request with a result byte and
 * description.
 */
package com.beltenor.app42.server.idomain;

import java.util.Collection;
import java.util.HashMap;

public interface IZone {
	String getAppKey();
	String getName();
	String getSecret();
	void setAdaptor(BaseZoneAdaptor adaptor);
	Collection<IRoom> getRooms();
	Collection<IUser> getUsers();
	IUser getUserByName(String name);
	void removeUser(IUser user);
	IRoom createRoom(String name, int maxUsers, HashMap<String, Object> properties);
	ITurnBasedRoom createTurnRoom(String name, int maxUsers, HashMap<String, Object> properties, int turnTime);
	boolean deleteRoom(String roomId);
	void sendAddUserResponse(IUser user, byte result, String description);
}
