/*
 * Declares the server-side room contract: identity, capacity, joined and subscribed user lists, a
 * property map with a per-key user map, an attached room adaptor, and broadcasting of update bytes
 * and chat text.
 */
package com.beltenor.app42.server.idomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IRoom {

    public List<IUser> getJoinedUsers();

    public List<IUser> getSubscribedUsers();

    public String getName();

    public String getId();

    public int getMaxUsers();

    public int getUserCount();

    public boolean removeUser(IUser user, boolean inform);

    public boolean removeSubscriber(IUser user);

    public void setAdaptor(BaseRoomAdaptor adaptor);

    public boolean addUser(IUser user, boolean inform);

    public boolean isAdmin();

    public boolean isTurnBased();

    public BaseRoomAdaptor getAdaptor();

    public Map<String, Object> getProperties();

    public Map<String, IUser> getPropertyLocks();

    public void BroadcastUpdatePeers(byte[] updateBytes, boolean udpEnabled);

    public void BroadcastChat(String sender, String chatData);

    /**
     * Parameters are typed as HashMap and ConcurrentHashMap, so callers must pass those concrete
     * classes rather than any other Map implementation.
     */
    public boolean resetPropertiesAndLockMaps(HashMap<String, Object> properties, ConcurrentHashMap<String, IUser> propertyLocks);
}
