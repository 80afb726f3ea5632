/*
 * A non-turn-based room that keeps an ordered list of joined users, capped at maxUsers, and a
 * separate ordered list of subscribers who receive every broadcast. It also holds a property map
 * whose keys joined users can lock. Requests enter through handleRequest, which dispatches on
 * request type to a handler. Most handlers ask the pluggable BaseRoomAdaptor for a verdict through
 * a HandlingResult, then reply to the requester and broadcast a notification to subscribers, and
 * for joins and leaves to the listening lobby as well. Property and lock edits are built on
 * shallow copies and swapped in only after the permission, size and adaptor checks pass. bootstrap
 * sets the API key and timers; handleTimerTick drives periodic persistence for admin rooms, and
 * isGhostRoom reports rooms left empty for a full clean-up interval.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.Constants;
import com.beltenor.app42.server.idomain.BaseRoomAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.appwarp.server.transformer.WarpMessage;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.AesHelper;
import com.beltenor.app42.server.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A non turn based room
 *
 */
public class Room implements IRoom{
	protected String id;
	protected String name;
	/**
	 * Capacity checked by addUser and handleJoin with users.size() >= maxUsers, so a value of 0
	 * rejects every join.
	 */
	protected int maxUsers;
	//have to maintain join order
	protected List<IUser> users = new ArrayList<IUser>();
	//have to maintain join order
	protected List<IUser> observingUsers = new ArrayList<IUser>();
	/**
	 * May be null; when set, join and leave notifications are also broadcast to this lobby's
	 * subscribers.
	 */
	protected Lobby listeningLobby;
	/**
	 * Set only by bootstrap and passed to the HSQLDB persistence call in handleTimerTick.
	 */
	protected String apiKey;
	/**
	 * Admin rooms have their properties persisted periodically and are never reported as ghost
	 * rooms.
	 */
	protected boolean isAdmin;
	/**
	 * Time of the last persistence; handleTimerTick compares it against
	 * Constants.PROPERTIES_BACKUP_INTERVAL.
	 */
	private long propertiesUpdatedInDBAt;
	/**
	 * The property-change, lock and reset handlers replace this field with a new map rather than
	 * mutating it, so a view obtained earlier from getProperties keeps showing the map that was
	 * current at that time.
	 */
	protected HashMap<String, Object> propertiesMap;
	/**
	 * Maps a property key to the joined user holding its lock; a key with no entry is unlocked.
	 * Only the lock holder may update, remove or unlock that key.
	 */
	protected HashMap<String, IUser> lockPropertiesMap;
	protected Zone zone;
	/**
	 * Default adaptor until setAdaptor replaces it; consulted by most request handlers.
	 */
	protected BaseRoomAdaptor adaptor = new BaseRoomAdaptor();
	/**
	 * Start of the current ghost-check window; reset at construction, in bootstrap, when the room
	 * becomes empty, and whenever isGhostRoom finds the room occupied.
	 */
	private long lastGhostRoomCheckTime;
	/**
	 * Static, so the same interval applies to every room; a room must stay empty for this many
	 * milliseconds after the window start to count as a ghost room.
	 */
	public static long cleanUpInterval = AppConfig.CLEAN_UP_TIME_MILLISECONDS;

	public Room(String id, String name, int maxUsers, Lobby listeningLobby, boolean isAdmin, HashMap<String, Object> properties, Zone zone) {
		this.id = id;
		this.name = name;
		this.maxUsers = maxUsers;
		this.listeningLobby = listeningLobby;
		this.isAdmin = isAdmin;
		this.zone = zone;
		if(properties == null){
			this.propertiesMap = new HashMap<String, Object>();
		}else{
			this.propertiesMap = properties;
		}
		if(lockPropertiesMap == null){
			this.lockPropertiesMap = new HashMap<String, IUser>();
		}

		this.lastGhostRoomCheckTime = System.currentTimeMillis();
	}
	
	/**
	 * Resets both timers, so the first property backup and the first ghost check each wait a full
	 * interval from bootstrap rather than from construction.
	 */
	void bootstrap(String apiKey) {
		this.apiKey = apiKey;
		this.propertiesUpdatedInDBAt = System.currentTimeMillis();
		this.lastGhostRoomCheckTime = System.currentTimeMillis();
	}

	/**
	 * Clears the location of each joined user and removes this room from each subscriber's
	 * subscriptions, then drops the user list, properties and zone. The room must not handle
	 * further requests afterwards, since those fields are then null. Every list element is cast to
	 * User.
	 */
	void cleanUp() {
		for(Iterator<IUser> iterator = users.iterator(); iterator.hasNext(); ) {
			User subscriber =  (User)iterator.next();
			subscriber.setLocation(null);
		}
		for(Iterator<IUser> iterator = observingUsers.iterator(); iterator.hasNext(); ) {
			User subscriber =  (User)iterator.next();
			subscriber.removeSubscription(this);
		}
		this.users = null;
		this.propertiesMap = null;
		this.zone = null;
	}

	/**
	 * Any exception thrown by a handler is logged through the zone and swallowed, so in that case
	 * no response is sent. Several request type codes share handleJoin, and unknown codes are
	 * ignored without a reply.
	 */
	void handleRequest(IoSession session, WarpRequestMessage request) {
		try {
			// The session attribute can be absent, so user may be null; only some handlers fall
			// back to writing on the session directly.
			User user = (User)session.getAttribute("user");
			switch(request.getRequestType()) {
			    	case 7:
			    	case 24:
			    	case 27:
			    	case 37: handleJoin(session, request, user); break;
			    	case 8: handleSubscribe(session, request, user); break;
			    	case 9: handleUnSubscribe(session, request, user); break;
			    	case 10: handleLeave(session, request, user); break;
			    	case 12: handleChat(session, request, user); break;
			    	case 13: handleUpdatePeers(session, request, user); break;
			    	case 20: handleInfoRequest(session, request, user); break;
			    	case 25: handlePropertyChangeRequest(session, request, user); break;
			    	case 31: handleMoveRequest(session, request, user); break;
			    	case 35: handleLockPropertyRequest(session, request, user); break;
			    	case 36: handleUnlockPropertyRequest(session, request, user); break;
			    	case 66: handleStartGameRequest(session, request, user); break;
			    	case 67: handleStopGameRequest(session, request, user); break;
			    	case 68: handleGetHistoryRequest(session, request, user); break;
			    	case 70: handleRPC(session, request, user, adaptor); break;
			    	default: break;
			    }
		} catch (Exception ex) {
			zone.logError("Error in handleRequest " + ex);
		}
	}
	
	/**
	 * Walks the property keys rather than the lock keys, so a lock on a key missing from
	 * propertiesMap is left out. For example, properties {a, b} with locks {b -> u1} produce
	 * {"b":"u1"}.
	 */
	private String getLockPropertiesAsString(){
		if(lockPropertiesMap == null){
			lockPropertiesMap = new HashMap<String, IUser>();
		}
		Set<String> enumKeys = propertiesMap.keySet();
		Iterator<String> it = enumKeys.iterator();
		JSONObject jsonObject = new JSONObject();
		
		try{
			while(it.hasNext()){
				String key = it.next();
				IUser owner = lockPropertiesMap.get(key);
				// unlocked properties have no owner entry
				if(owner != null){
					jsonObject.put(key, owner.getName());
				}
			}
		}catch(Exception e){
			zone.logError("Error in getLockProperties " + e);
		}
		return jsonObject.toString();
	}
	
	/**
	 * Clears the map first and then copies the JSON object's top-level entries in place; if a get
	 * fails partway through, the entries copied so far remain and the error is only logged.
	 */
	private void setProperties(JSONObject jsonProperties){
		propertiesMap.clear();
		try{
			Iterator<String> it = jsonProperties.keys();
			while(it.hasNext()){
				String key = it.next();
				propertiesMap.put(key, jsonProperties.get(key));
			}
		}catch(Exception e){
			zone.logError("Error in setProperties "+ e);
		}
	}

	public int getMaximumUsers() {
		return maxUsers;
	}
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public int getUserCount() {
		// Counts joined users only; subscribers who have not joined are not included.
		return users.size();
	}
	
	/**
	 * Always empty in this class; the value fills the "owner" field of every payload built here.
	 */
	String getOwner() {
		return "";
	}

	@Override
	public synchronized boolean addUser(IUser user, boolean sendNotify){
		if(users.size() >= maxUsers) {
			return false;
		}
		
		users.add(user);
		if(sendNotify){
			WarpNotifyMessage notifyMessage = buildJoinLeaveNotify(user, true);
			broadcastMessage(notifyMessage);
			if(listeningLobby != null) {
				listeningLobby.broadcastMessage(notifyMessage);
			}
		}
		return true;
	}
	
	/**
	 * The contains check keeps each subscriber listed once, in first-subscribe order.
	 */
	void addObservingUser(User user) {
		if(!observingUsers.contains(user)) {
			observingUsers.add(user);
		}
	}
	

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Lazily recreates the map if it is null before storing the value.
	 */
	private void addProperty(String key, Object value){
		if(propertiesMap == null){
			propertiesMap = new HashMap<String, Object>();
		}
		propertiesMap.put(key, value);
	}
	
	/**
	 * Removing a property also drops any lock on it, so no lock can outlive its value through this
	 * path.
	 */
	private void removeProperty(String key){
		if(propertiesMap != null){
			propertiesMap.remove(key);
		}
		if(lockPropertiesMap != null){
			lockPropertiesMap.remove(key);
		}
	}

	/**
	 * Returns false at the first key locked by someone other than user; unlocked keys and keys the
	 * user already holds pass. For example, with locks {score -> u1}, an edit of score by u2
	 * returns false.
	 */
	private boolean isRequestPropertiesValid(IUser user, JSONObject jObj){
		Iterator iterator = jObj.keys();
		while(iterator.hasNext()){
			String key = iterator.next().toString();
			if(lockPropertiesMap.get(key) != null){
				if(!lockPropertiesMap.get(key).equals(user)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same rule as the JSON overload, applied to keys already split from a ";" separated string.
	 */
	private boolean isRequestPropertiesValid(IUser user, String[] in){
		for(int i=0; i<in.length; i++){
			String key = in[i];
			if(lockPropertiesMap.get(key) != null){
				if(!lockPropertiesMap.get(key).equals(user)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Sets the value and records user as its lock holder in one step, creating either map if it is
	 * null.
	 */
	private void lockProperty(String key, Object value,IUser user){
		if(propertiesMap == null){
			propertiesMap = new HashMap<String, Object>();
		}
		if(lockPropertiesMap == null){
			lockPropertiesMap = new HashMap<String, IUser>();
		}
		propertiesMap.put(key, value);
		lockPropertiesMap.put(key, user);
	}
	
	/**
	 * Releases the lock only; the property value stays in propertiesMap.
	 */
	private void unlockProperty(String key){
		if(lockPropertiesMap != null){
			lockPropertiesMap.remove(key);
		}
	}
	
	/**
	 * Removes through the iterator so entries can be deleted during the walk. The boolean tells
	 * callers whether any lock was released, so they broadcast a property change only when
	 * something changed.
	 */
	protected boolean removeLockProperties(IUser user){
		boolean ret = false;
		Set<String> keyEnum = lockPropertiesMap.keySet();
		Iterator<String> it = keyEnum.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(lockPropertiesMap.get(key).equals(user)){
				ret = true;
				it.remove();
			}
		}
		return ret;
	}
	
	/**
	 * Replies through the user when one is attached, otherwise straight to the session, so
	 * sessions with no user attribute can still query room info. A JSONException becomes a
	 * response with code 6 carrying the exception message.
	 */
	protected void handleInfoRequest(IoSession session, WarpRequestMessage request, User user) {
		try{
			WarpResponseMessage responseMessage = buildInfoResponse(request);
			if(user != null){
				user.sendMessage(responseMessage);
			}else{
				session.write(responseMessage);
			}
		}catch(JSONException e){
			WarpResponseMessage errMessage = Util.buildResponse(request, this, (byte) 6, e.getMessage());
			if(user != null){
				user.sendMessage(errMessage);
			}else{
				session.write(errMessage);
			}
		}
	}

	/**
	 * The adaptor is told first, while the user is still a member. removeUser without notification
	 * also unsubscribes the user, so the leave notification that follows reaches only the
	 * remaining subscribers and the lobby. removeJoinedUser restarts the ghost timer if the room
	 * is now empty. Locks held by the leaver are released last, followed by a property-change
	 * broadcast.
	 */
	protected void handleLeave(IoSession session, WarpRequestMessage request, User user) {
		if(!users.contains(user)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}
		adaptor.onUserLeaveRequest(user);
		removeUser(user, false);
		removeJoinedUser(user);
		user.setLocation(null);
		user.sendMessage(Util.buildResponse(request, this, (byte) 0, ""));
		WarpNotifyMessage notification = buildJoinLeaveNotify(user, false);
		broadcastMessage(notification);
		if(listeningLobby != null) {
			listeningLobby.broadcastMessage(notification);
		}
		if(removeLockProperties(user)){
			broadcastMessage(buildPropertyChangeNotify(user.getName()));
		}
	}

	/**
	 * Rejects with code 4 if the user has already joined or the room is full. A non-zero adaptor
	 * code vetoes the join, and the reply is sent only if the adaptor asks for one. addUser
	 * repeats the capacity check under the room's lock. After joining, the user is automatically
	 * subscribed to this room.
	 */
	protected void handleJoin(IoSession session, WarpRequestMessage request, User user) {
		HandlingResult result = new HandlingResult();
		if(users.contains(user) || (users.size() >= maxUsers)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}
		adaptor.handleUserJoinRequest(user, result);
		if(result.code != 0) {
			if(result.sendResponse) {
				user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
			}
			return;
		}
		if(!addUser(user, false)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}
		addObservingUser(user);
		// The user leaves its previous room without any notification there, and that room's ghost
		// timer is restarted if it became empty.
		if(user.getLocation() != null) {
			user.getLocation().removeUser(user, false);
			user.getLocation().removeJoinedUser(user);
		}
		user.setLocation(this);
		if(result.sendResponse) {
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		}
		// The notification is built even when the adaptor suppresses broadcasting.
		WarpNotifyMessage notification = buildJoinLeaveNotify(user, true);
		if(result.sendNotification) {
			broadcastMessage(notification);
			if(listeningLobby != null) {
				listeningLobby.broadcastMessage(notification);
			}
		}
	}
	
	/**
	 * Only subscribers may unsubscribe. Joined-user membership is untouched, so a joined user can
	 * stop receiving broadcasts while staying in the room.
	 */
	protected void handleUnSubscribe(IoSession session, WarpRequestMessage request, User user) {
		if(!observingUsers.contains(user)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}
		adaptor.onUserUnsubscribeRequest(user);
		user.removeSubscription(this);
		removeSubscriber(user);
		user.sendMessage(Util.buildResponse(request, this, (byte) 0, ""));
	}
	
	/**
	 * No membership or capacity check applies here; the adaptor alone decides. A rejection is
	 * still answered when sendResponse is set.
	 */
	protected void handleSubscribe(IoSession session, WarpRequestMessage request, User user) {
		HandlingResult result = new HandlingResult();
		adaptor.handleUserSubscribeRequest(user, result);
		if(result.code == 0) {
			addObservingUser(user);
			user.addSubscription(this);
		}
		if(result.sendResponse) {
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		}
	}
	
	/**
	 * The RPC result must be JSON object text; roomId and appKey are added before it is sent back.
	 * The three outcomes differ in the second constructor argument: 0 with the payload, 2 with an
	 * empty body when the result is null, and 4 with an empty body on any exception.
	 */
	private void handleRPC(IoSession session, WarpRequestMessage request, User user, Object adapter) {
		WarpResponseMessage responseMessage;
		try {
			String resPayload = Util.executeRPC(request, adapter);
			if(resPayload != null) {
				JSONObject json = new JSONObject(resPayload);
				json.put("roomId", id);
				json.put("appKey", zone.getAppKey());
				resPayload = json.toString();
				responseMessage =  new WarpResponseMessage((byte) 1,
			    		  (byte) 0, request.getRequestType(), (byte) 0, (byte) 2,
			    		  resPayload.getBytes().length, resPayload.getBytes());
			} else {
				responseMessage =  new WarpResponseMessage((byte) 1,
						(byte) 2, request.getRequestType(), (byte) 0, (byte) 0,
						0, "".getBytes());
			}
		} catch (Exception ex) {
			responseMessage = new WarpResponseMessage((byte) 1,
				  (byte) 4, request.getRequestType(), (byte) 0, (byte) 0,
				  0, "".getBytes());
		}
		if(user != null){
			user.sendMessage(responseMessage);
		}else{
			session.write(responseMessage);
		}
	}
	
	/**
	 * A missing "chat" field reaches the adaptor as an empty string via optString. If parsing or
	 * the adaptor throws, the error is logged and the result keeps whatever state it had when the
	 * exception happened. buildChatNotify parses the payload again for the broadcast.
	 */
	protected void handleChat(IoSession session, WarpRequestMessage request, User user) {
		HandlingResult result = new HandlingResult();
		try {
			JSONObject reqPayload = new JSONObject(new String(request.getPayLoad()));
			String chatString  = reqPayload.optString("chat");
			adaptor.handleChatRequest(user, chatString, result);
		} catch (Exception ex) {
			zone.logError("Exception in handleChat " + ex);
		}
		if(result.sendResponse) {
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		}
		if(result.code == 0 && result.sendNotification) {
			broadcastMessage(buildChatNotify(request, user.getName()));
		}
	}
	
	/**
	 * The payload carries "addOrUpdate", a JSON object string, and "remove", a ";" separated key
	 * list. Both are applied to a shallow copy. For example, properties {a:1, b:2} with remove "b"
	 * and addOrUpdate {"c":3} give the copy {a:1, c:3}, which replaces the live map only if the
	 * adaptor accepts. Every failure, including lock conflicts and the size limit, ends in the
	 * catch block with a code 4 response carrying the exception message.
	 */
	protected synchronized void handlePropertyChangeRequest(IoSession session, WarpRequestMessage request, User user){
		try{
			
			String reqPayload = new String(request.getPayLoad());
			JSONObject objPayLoad = new JSONObject(reqPayload);
			String addProperties = objPayLoad.optString("addOrUpdate");
			String removeProperties = objPayLoad.optString("remove");
			
			// All edits go to this copy, so a rejected request leaves the live properties
			// unchanged.
			HashMap<String, Object> propertiesBackup = Util.buildShallowCopyOfMap(propertiesMap);
			
			String[] removeKeysArray = new String[]{};
			HashMap<String, Object> addOrUpdateMap = new HashMap<String, Object>();
			if(removeProperties.length() > 0){
				removeKeysArray = removeProperties.split(";");
				// Removal permission is checked before the copy is touched; a key locked by
				// another user aborts the whole request.
				if(!isRequestPropertiesValid(user, removeKeysArray)){
					throw new Exception("user doesn't have privelege to edit locked property");
				}
				for(int i = 0; i< removeKeysArray.length; i++){
					propertiesBackup.remove(removeKeysArray[i]);
				}
			}
			
			if(addProperties.length()>0){
				JSONObject addPropertiesJSON = new JSONObject(addProperties);
				addOrUpdateMap = Util.getMapFromJSONObject(addPropertiesJSON);
				
				if(!isRequestPropertiesValid(user, addPropertiesJSON)){
					throw new Exception("user doesn't have privelege to edit locked property");
				}
				
				Iterator it = addPropertiesJSON.keys();
				while(it.hasNext()){
					String key = it.next().toString();
					propertiesBackup.put(key, addPropertiesJSON.get(key));
				}
				
				// The size limit is checked against the serialized result only when there are
				// additions; a request that only removes keys can only shrink the map.
				if(Util.getStringFromMap(propertiesBackup).getBytes().length > Constants.MAX_PROPERTY_SIZE_BYTES){
					throw new Exception("property map exceeds limit");
				}
			}
			
			HandlingResult result = new HandlingResult();
			// Admin requests bypass the adaptor, so their result keeps the HandlingResult
			// defaults.
			if(!request.isAdminRequest()){
				adaptor.handlePropertyChangeRequest(user, addOrUpdateMap, Util.getArrayListFromStringArray(removeKeysArray), result);
			}
			
			if(result.code == 0){
			
				// Locks are released only for removed keys that are truly gone; a key removed and
				// re-added in the same request keeps its lock.
				propertiesMap = propertiesBackup;
				for(int i = 0; i< removeKeysArray.length; i++){
					if(!propertiesMap.containsKey(removeKeysArray[i])){
						unlockProperty(removeKeysArray[i]);
					}
				}
			
				if(result.sendResponse){
					if(user != null){
						user.sendMessage(buildPropertyChangeResponse(request));
					}else{
						session.write(buildPropertyChangeResponse(request));
					}
				}
				
				if(result.sendNotification){
					if(user != null){
						broadcastMessage(buildPropertyChangeNotify(user.getName()));
					}else{
						broadcastMessage(buildPropertyChangeNotify(""));
					}
				}
			}else{
				// An adaptor rejection becomes the error response only when a response was
				// requested; otherwise the rejection is silent.
				if(result.sendResponse){
					throw new Exception(result.description);
				}
			}
			
		}catch(Exception e){
			zone.logError("Error in handlePropertyChangeRequest " + e.getMessage());
			WarpResponseMessage errMessage = Util.buildResponse(request, this, (byte) 4, e.getMessage());
			if(user != null){
				user.sendMessage(errMessage);
			}else{
				session.write(errMessage);		
			}
		}
	}
	
	/**
	 * Only joined users may lock. "lockProperties" is a JSON object string of key to value; each
	 * key is set to its value and locked to the user on copies of both maps. Re-locking a key the
	 * user already holds is allowed. For example, {"hp":10} from u1 yields properties containing
	 * hp=10 and locks {hp -> u1}. Any failure sends a code 4 response to the user.
	 */
	protected synchronized void handleLockPropertyRequest(IoSession session, WarpRequestMessage request, User user){
		try{
			
			if(!users.contains(user)){
				throw new Exception("user is not in the room");
			}
			
			JSONObject objPayLoad = new JSONObject(new String(request.getPayLoad()));
			String lockKeys = objPayLoad.optString("lockProperties");
			if(lockKeys.length() <= 0){
				throw new Exception("Lock Property key not found");
			}
			JSONObject requestedLockPropertiesJSON = new JSONObject(lockKeys);
			
			HashMap<String, Object> locksToUpdateMap = Util.getMapFromJSONObject(requestedLockPropertiesJSON);
			
			HashMap<String, Object> propertiesMapBackup = Util.buildShallowCopyOfMap(propertiesMap);
			HashMap lockMapBackup = Util.buildShallowCopyOfMap(lockPropertiesMap);
			
			if(!isRequestPropertiesValid(user, requestedLockPropertiesJSON)){
				throw new Exception("User is not authorized to lock given properties");
			}
			
			Iterator it = requestedLockPropertiesJSON.keys();
			while(it.hasNext()){
				String key = it.next().toString();
				lockMapBackup.put(key, user);
				propertiesMapBackup.put(key, requestedLockPropertiesJSON.get(key));
			}
			
			// The limit covers the whole property map after the new values are applied, not just
			// the requested keys.
			if(Util.getStringFromMap(propertiesMapBackup).getBytes().length > Constants.MAX_PROPERTY_SIZE_BYTES){
				throw new Exception("properties size exceeds limit");
			}
			
			HandlingResult result = new HandlingResult();
			adaptor.handleLockPropertiesRequest(user, locksToUpdateMap, result);
			
			// Both maps are replaced together, so values and locks never get out of step on
			// success.
			if(result.code == 0){
				lockPropertiesMap = lockMapBackup;
				propertiesMap = propertiesMapBackup;
				
				if(result.sendResponse){
					WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 0, result.description);
					user.sendMessage(responseMessage);
				}
				
				if(result.sendNotification){
					broadcastMessage(buildPropertyChangeNotify(user.getName()));
				}
			}else{
				if(result.sendResponse){
					throw new Exception("request rejected from Room Adaptor");
				}
			}
			
			
		}catch(Exception e){
			zone.logError("handleLockPropertyRequest: " + e);
			WarpResponseMessage errMessage = Util.buildResponse(request, this, (byte) 4, e.getMessage());
			user.sendMessage(errMessage);
		}
	}

	/**
	 * Keys are ";" separated. A key that is not locked passes the permission check and is simply
	 * skipped by unlockProperty. Values are kept; only locks are released. The adaptor is informed
	 * after the locks are already released.
	 */
	protected synchronized void handleUnlockPropertyRequest(IoSession session, WarpRequestMessage request, User user){
		try{
			if(!users.contains(user)){
				throw new Exception("user not in the room");
			}
			
			JSONObject objPayLoad = new JSONObject(new String(request.getPayLoad()));
			String unlockKeys = objPayLoad.optString("unlockProperties");
			if(unlockKeys.length() <= 0){
				throw new JSONException("No unlock key found");
			}
			String[] unlockKeysArray = unlockKeys.split(";");
			if(!isRequestPropertiesValid(user, unlockKeysArray)){
				throw new Exception("user does not have priveleges to unlock the given properties");
			}
			
			for(int i=0; i<unlockKeysArray.length; i++){
				unlockProperty(unlockKeysArray[i]);
			}
			
			adaptor.onUnlockPropertiesRequest(user, Util.getArrayListFromStringArray(unlockKeysArray));
			
			WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 0, "");
			user.sendMessage(responseMessage);
			broadcastMessage(buildPropertyChangeNotify(user.getName()));
		}catch(Exception e){
			zone.logError("handleUnlockPropertyRequest: " + e);
			WarpResponseMessage errMessage = Util.buildResponse(request, this, (byte) 4, e.getMessage());
			user.sendMessage(errMessage);
		}
	}
	
	/**
	 * The raw payload bytes are handed to the adaptor and rebroadcast unchanged. UDP requests
	 * never get a direct response; the UDP flag picks which notify builder is used. Adaptor
	 * exceptions are logged and the result is still used.
	 */
	protected void handleUpdatePeers(IoSession session, WarpRequestMessage request, User user) {
		HandlingResult result = new HandlingResult();
		try {
			adaptor.handleUpdatePeersRequest(user, request.getPayLoad(), result);
		} catch (Exception ex) {
			zone.logError("Exception in handleUpdate " + ex);
		}
		if(!request.isUDP() && result.sendResponse) {
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		}
		if(result.code == 0 && result.sendNotification) {
			WarpMessage notifyMessage;
			if(! request.isUDP()) {
				notifyMessage = buildUpdatePeersNotify(request.getPayLoad(), request.getPayLoadSize());
			} else {
				notifyMessage = buildUdpUpdatePeersNotify(request.getPayLoad(), request.getPayLoadSize());
			}
			broadcastMessage(notifyMessage);
		}
	}
	
	
	/**
	 * Reaches subscribers only; a joined user who unsubscribed receives nothing. Each element is
	 * cast to User.
	 */
	protected void broadcastMessage(WarpMessage message) {
		for(int i = 0; i < observingUsers.size(); i++) {
			User user = (User) observingUsers.get(i);
			user.sendMessage(message);
		}
	}

	/**
	 * Forwards the payload bytes untouched; it differs from the UDP variant only in the third
	 * constructor argument (0 here).
	 */
	WarpNotifyMessage buildUpdatePeersNotify(byte[] payLoad, int payloadSize) {
		WarpNotifyMessage notification = new WarpNotifyMessage(
											(byte) 10,
											(byte) 2,
											(byte) 0,
											(byte) 1,
											payloadSize,
											payLoad);
		return notification;
	}

	/**
	 * Same as buildUpdatePeersNotify except the third constructor argument is 2.
	 */
	WarpNotifyMessage buildUdpUpdatePeersNotify(byte[] payLoad, int payloadSize) {
		WarpNotifyMessage notification = new WarpNotifyMessage(
											(byte) 10,
											(byte) 2,
											(byte) 2,
											(byte) 1,
											payloadSize,
											payLoad);
		return notification;
	}
	
	/**
	 * Only joined users trigger the notification; a paused subscriber who has not joined is
	 * ignored.
	 */
	protected void handleUserSessionPaused(User user) {
		if(users.contains(user)){
			WarpNotifyMessage notification = buildPauseResumeNotify(user, true);
			broadcastMessage(notification);
		}
	}

	protected void handleUserSessionResumed(User user) {
		if(users.contains(user)){
			WarpNotifyMessage notification = buildPauseResumeNotify(user, false);
			broadcastMessage(notification);
		}
	}

	/**
	 * Removes the user from the joined list directly, leaving its subscription and location as
	 * they are. The notification is built first but sent only if the user was actually joined. Any
	 * locks the user held are then released and announced.
	 */
	protected void handleUserSessionClosed(User user) {
		WarpNotifyMessage notification = buildJoinLeaveNotify(user, false);
		if(users.remove(user)) {
			broadcastMessage(notification);
			if(removeLockProperties(user)){
				broadcastMessage(buildPropertyChangeNotify(user.getName()));
			}
			if(listeningLobby != null) {
				listeningLobby.broadcastMessage(notification);
			}
		}
	}

	/**
	 * The notification code is 5 for a join and 6 for a leave; the payload carries room id, name,
	 * capacity, owner and the user's name.
	 */
	WarpNotifyMessage buildJoinLeaveNotify(IUser user, boolean join) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", getId());
			objPayload.put("name", getName());
			objPayload.put("maxUsers", getMaximumUsers());
			objPayload.put("owner", getOwner());
			objPayload.put("user", user.getName());
		} catch (JSONException ex) {
			zone.logError("Error in buildJoinLeaveNotify " + ex);
		}
		String strPayload = objPayload.toString();
		byte code = join ? (byte) 5 : (byte) 6;
		WarpNotifyMessage notification = new WarpNotifyMessage(code,
				                                               (byte) 2,
				                                               (byte) 0,
				                                               (byte) 2,
				                                               strPayload.getBytes().length,
				                                               strPayload.getBytes());
		return notification;
	}

	/**
	 * The code is 14 for pause and 15 for resume. "isLobby" is added only when the runtime class
	 * is exactly Lobby, not a subclass of it.
	 */
	WarpNotifyMessage buildPauseResumeNotify(IUser user, boolean pause) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", getId());
			objPayload.put("name", getName());
			objPayload.put("maxUsers", getMaximumUsers());
			objPayload.put("owner", getOwner());
			objPayload.put("user", user.getName());
			if(this.getClass() == Lobby.class) {
				objPayload.put("isLobby", true);
			}
		} catch (JSONException ex) {
			zone.logError("Error in buildPauseResumeNotify " + ex);
		}
		String strPayload = objPayload.toString();
		byte code = pause ? (byte) 14 : (byte) 15;
		WarpNotifyMessage notification = new WarpNotifyMessage(code,
				                                               (byte) 2,
				                                               (byte) 0,
				                                               (byte) 2,
				                                               strPayload.getBytes().length,
				                                               strPayload.getBytes());
		return notification;
	}

	/**
	 * Parses the request payload again. If "chat" is missing, getString throws and the exception
	 * is logged, so the notification is sent without a chat field but with the fields added before
	 * it.
	 */
	WarpNotifyMessage buildChatNotify(WarpRequestMessage request, String sender) {
		JSONObject objPayload = new JSONObject();
		try {
			JSONObject reqPayload = new JSONObject(new String(request.getPayLoad()));
			objPayload.put("id", getId());
			objPayload.put("name", getName());
			objPayload.put("maxUsers", getMaximumUsers());
			objPayload.put("owner", getOwner());
			objPayload.put("sender", sender);
			objPayload.put("chat", reqPayload.getString("chat"));
			if(this.getClass() == Lobby.class) {
				objPayload.put("isLobby", true);
			}
		} catch (JSONException ex) {
			zone.logError("Error in buildChatNotify " + ex);
		}
		String strPayload = objPayload.toString();
		WarpNotifyMessage notification = new WarpNotifyMessage((byte) 9,
				                                               (byte) 2,
				                                               (byte) 0,
				                                               (byte) 2,
				                                               strPayload.getBytes().length,
				                                               strPayload.getBytes());
		return notification;
		
		
	}
	
	/**
	 * Carries the full current properties and lock holders, each serialized as a string inside the
	 * JSON payload. An empty sender marks changes not tied to a user, such as admin edits or
	 * resets.
	 */
	WarpNotifyMessage buildPropertyChangeNotify(String sender){
		JSONObject objPayload = new JSONObject();
		try{
			objPayload.put("id", id);
			objPayload.put("name", name);
			objPayload.put("maxUsers", maxUsers);
			objPayload.put("owner", getOwner());
			objPayload.put("sender", sender);

			objPayload.put("properties", Util.getStringFromMap(propertiesMap));
			objPayload.put("lockProperties", getLockPropertiesAsString());

			if(this.getClass() == Lobby.class) {
				objPayload.put("isLobby", true);
			}
		}catch(JSONException ex){
			zone.logError("Error in buildPropertyChangeNotify " + ex);
		}

		String strPayload = objPayload.toString();
		WarpNotifyMessage notification = new WarpNotifyMessage((byte) 11,
															   (byte) 2,
															   (byte) 0,
															   (byte) 2,
															   strPayload.getBytes().length,
															   strPayload.getBytes());
		return notification;
	}
	
	/**
	 * Persistence happens only when strictly more than the backup interval has passed. The adaptor
	 * tick runs on every call, whether the room is admin or not.
	 */
	void handleTimerTick(long currentTimeMillis) {
		//every 60 seconds persist the modifiable properties
		if(isAdmin && ((currentTimeMillis - propertiesUpdatedInDBAt) > Constants.PROPERTIES_BACKUP_INTERVAL)) {
			Util.updateRoomPropertiesInHSQLDB(this, apiKey);
			propertiesUpdatedInDBAt = currentTimeMillis;
		}
		adaptor.onTimerTick(currentTimeMillis);
	}

	/**
	 * A null match object matches every room, and so does an empty one. Each key must be present
	 * with an equal value; equals is used, so values of different Java types, such as an Integer
	 * and a Long, do not match.
	 */
	boolean hasMatchingProperties(JSONObject matchObj) throws JSONException {
		if(matchObj==null){
			return true;
		}
		Iterator iterator = matchObj.keys();
		while(iterator.hasNext()){
			String key = iterator.next().toString();
			if(propertiesMap.get(key)==null){
				return false;
			}
			if (!propertiesMap.get(key).equals(matchObj.get(key))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Rooms of this class are not turn based, so this request is always answered with code 4.
	 */
	void handleMoveRequest(IoSession session, WarpRequestMessage request, User user) {
		WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 4, "Not a turn based room");
		user.sendMessage(responseMessage);
	}
	
	/**
	 * Always rejected with code 4 for the same reason as move requests.
	 */
	protected void handleStartGameRequest(IoSession session, WarpRequestMessage request, User user) {
		WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 4, "Not a turn based room");
		user.sendMessage(responseMessage);
	}
	
	/**
	 * Always rejected with code 4.
	 */
	protected void handleStopGameRequest(IoSession session, WarpRequestMessage request, User user) {
		WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 4, "Not a turn based room");
		user.sendMessage(responseMessage);
	}

	/**
	 * Always rejected with code 4.
	 */
	protected void handleGetHistoryRequest(IoSession session, WarpRequestMessage request, User user) {
		WarpResponseMessage responseMessage = Util.buildResponse(request, this, (byte) 4, "Not a turn based room");
		user.sendMessage(responseMessage);
	}
	
	@Override
	public void BroadcastUpdatePeers(byte[] bytes, boolean udp) {
		WarpMessage notifyMessage;
		if(udp) {
			notifyMessage = buildUdpUpdatePeersNotify(bytes, bytes.length);
		} else {
			notifyMessage = buildUpdatePeersNotify(bytes, bytes.length);
		}
		broadcastMessage(notifyMessage);
	}
	
	@Override
	public void BroadcastChat(String sender, String msg) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", getId());
			objPayload.put("name", getName());
			objPayload.put("maxUsers", getMaximumUsers());
			objPayload.put("owner", getOwner());
			objPayload.put("sender", sender);
			objPayload.put("chat", msg);
		} catch (JSONException ex) {
			zone.logError("Error in BroadCastChat " + ex);
		}
		String strPayload = objPayload.toString();
		WarpNotifyMessage notification = new WarpNotifyMessage((byte) 9,
				                                               (byte) 2,
				                                               (byte) 0,
				                                               (byte) 2,
				                                               strPayload.getBytes().length,
				                                               strPayload.getBytes());
		broadcastMessage(notification);
	}
	@Override
	public List<IUser> getJoinedUsers() {
		return Collections.unmodifiableList(users);
	}
	@Override
	public List<IUser> getSubscribedUsers() {
		return Collections.unmodifiableList(observingUsers);
	}
	@Override
	public int getMaxUsers() {
		return maxUsers;
	}
	@Override
	public boolean removeUser(IUser user, boolean sendNotification) {
		if(!users.contains(user)) {
			return false;
		}
		users.remove(user);
		removeSubscriber(user);
		if(sendNotification) {
			WarpNotifyMessage notification = buildJoinLeaveNotify(user, false);
			broadcastMessage(notification);
			if(listeningLobby != null) {
				listeningLobby.broadcastMessage(notification);
			}
		}
		return true;
	}

	/**
	 * Returns whether the user was subscribed; joined-user membership is not changed.
	 */
	@Override
	public boolean removeSubscriber(IUser user) {
		return observingUsers.remove(user);
	}

	@Override
	public void setAdaptor(BaseRoomAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	@Override
	public boolean isAdmin() {
		return this.isAdmin;
	}

	@Override
	public boolean isTurnBased() {
		return false;
	}

	@Override
	public BaseRoomAdaptor getAdaptor() {
		return adaptor;
	}
	@Override
	public Map<String, Object> getProperties() {
		return Collections.unmodifiableMap(propertiesMap);
	}
	@Override
	public Map<String, IUser> getPropertyLocks() {
		return Collections.unmodifiableMap(lockPropertiesMap);
	}
	/**
	 * Nothing changes unless every check passes: the properties must fit the size limit, and each
	 * lock key must exist in the properties and be held by a joined user. For example, properties
	 * {a:1} with locks {b -> u1} return false because b is missing. On success both maps are
	 * replaced and a property change is broadcast with an empty sender.
	 */
	@Override
	public boolean resetPropertiesAndLockMaps(HashMap<String, Object> properties,
			HashMap<String, IUser> locks) {
		if(Util.getStringFromMap(properties).getBytes().length > Constants.MAX_PROPERTY_SIZE_BYTES){
			return false;
		}
		Set<String> enumKeys = locks.keySet();
		Iterator<String> it = enumKeys.iterator();
		while(it.hasNext()){
			String key = it.next();
			IUser user = locks.get(key);
			if(!(properties.containsKey(key) && users.contains(user))){
				return false;
			}
		}
		propertiesMap = properties;
		lockPropertiesMap = locks;
		broadcastMessage(buildPropertyChangeNotify(""));
		return true;
	}
	
	/**
	 * User names are joined with a trailing ";", so two users give "u1;u2;" and an empty room
	 * gives "". Admin requests receive the payload encrypted by AesHelper with
	 * AppConfig.AdminPassword.
	 */
	private WarpResponseMessage buildInfoResponse(WarpRequestMessage request) throws JSONException{
		Iterator<IUser> it = users.iterator();
		String userNames = "";
		while(it.hasNext()){
			userNames = userNames.concat(it.next().getName() + ";");
		}
		JSONObject objPayload = null;
		try{
			//build response
			objPayload = new JSONObject();
			objPayload.put("id", getId());
			objPayload.put("name", getName());
			objPayload.put("maxUsers", getMaximumUsers());
			objPayload.put("owner", getOwner());
			objPayload.put("data", "");
			objPayload.put("properties", Util.getStringFromMap(propertiesMap));
			objPayload.put("lockProperties", getLockPropertiesAsString());
			objPayload.put("usernames", userNames);
		} catch (JSONException ex) {
			zone.logError("Error in handleInfoRequest " + ex);
		}
		String strPayload = objPayload.toString();
		if(request.isAdminRequest()) {
			strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
		}
		WarpResponseMessage responseMessage =  new WarpResponseMessage((byte) 1,
				                                                       (byte) 0,
				                                                       request.getRequestType(),
				                                                       (byte) 0,
				                                                       (byte) 2,
				                                                       strPayload.getBytes().length,
				                                                       strPayload.getBytes());
		return responseMessage;
	}
	
	/**
	 * Builds the same payload as the info response, after the new map has been swapped in, so it
	 * reflects the accepted change. A JSONException propagates to the caller's catch block.
	 */
	private WarpResponseMessage buildPropertyChangeResponse(WarpRequestMessage request) throws JSONException{
		Iterator<IUser> it = users.iterator();
		String userNames = "";
		while(it.hasNext()){
			userNames = userNames.concat(it.next().getName() + ";");
		}
		
		//build response
		JSONObject objPayload = new JSONObject();
		objPayload.put("id", getId());
		objPayload.put("name", getName());
		objPayload.put("maxUsers", getMaximumUsers());
		objPayload.put("owner", getOwner());
		objPayload.put("data", "");
		objPayload.put("properties", Util.getStringFromMap(propertiesMap));
		objPayload.put("lockProperties", getLockPropertiesAsString());
		objPayload.put("usernames", userNames);
		
		String strPayload = objPayload.toString();
		if(request.isAdminRequest()) {
			strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
		}
		WarpResponseMessage responseMessage =  new WarpResponseMessage((byte) 1,
				                                                       (byte) 0,
				                                                       request.getRequestType(),
				                                                       (byte) 0,
				                                                       (byte) 2,
				                                                       strPayload.getBytes().length,
				                                                       strPayload.getBytes());
		
		return responseMessage;
	}
	
	/**
	 * Expects the user to have already been removed from the joined list; it only restarts the
	 * ghost timer when the room is now empty.
	 */
	public void removeJoinedUser(User user) {
		//the user is already removed from the room
	    if(users.size()<=0){
	      //empty room: restart the ghost room timer
	      lastGhostRoomCheckTime = System.currentTimeMillis();
	    }
	  }
	
	/**
	 * If the interval were 60000 ms and the window started at 0, a check at 30000 returns false. A
	 * check at 70000 returns true when the room is empty; if the room is occupied, it returns
	 * false and restarts the window at 70000.
	 */
	public boolean isGhostRoom(long currentTimeMillis) {
		if(isAdmin){
	      return false;
	    }
	    if((currentTimeMillis - lastGhostRoomCheckTime) < cleanUpInterval){
	      return false;
	    }
	    if(users.size()<=0){
	      return true;
	    }
	    // An occupied room restarts the window, so it must stay empty for a full interval before
	    // it counts as a ghost room.
	    lastGhostRoomCheckTime = currentTimeMillis;
	    return false;
	}

}
