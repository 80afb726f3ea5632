/*
 * Runs one server-side room. It tracks joined users, subscribed users who receive broadcasts, and
 * a map of custom properties where each key can be locked by one user. handleRequest sends each
 * incoming request, chosen by its numeric type, to a handler. Most handlers ask the
 * BaseRoomAdaptor first through a HandlingResult, then change room state, reply to the sender, and
 * broadcast notifications to subscribers (and, for joins and leaves, to the listening lobby).
 * Property and lock edits are made on shallow copies, which replace the live maps only when the
 * adaptor accepts. A timer tick saves admin room properties, and isGhostRoom reports rooms that
 * have stayed empty for a full interval.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.idomain.BaseRoomAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.app42.server.transformer.WarpMessage;
import com.beltenor.app42.server.transformer.WarpNotifyMessage;
import com.beltenor.app42.server.transformer.WarpRequestMessage;
import com.beltenor.app42.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.AesHelper;
import com.beltenor.app42.server.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain, non-turn-based room. The game-flow handlers below always reject, and subclasses can
 * override the protected handlers.
 */
public class Room implements IRoom {
	protected String id;
	protected String name;
	protected int maxUsers;
	/**
	 * Joined users, capped at maxUsers. cleanUp sets this to null, so most membership checks test
	 * for null first and treat a null list as a room that has been torn down.
	 */
	protected List<IUser> users = new ArrayList<IUser>();
	/**
	 * Users who receive every broadcastMessage. A join also subscribes the user, but a subscriber
	 * does not have to be joined.
	 */
	protected List<IUser> observingUsers = new ArrayList<IUser>();
	protected Lobby listeningLobby;// this lobby will be notified for the room's
									// occupancy
	protected String apiKey;
	protected boolean isAdmin;
	/**
	 * Time of the last database save of the properties. handleTimerTick uses it to save at most
	 * once every 60 seconds.
	 */
	private long propertiesUpdatedInDBAt;
	protected HashMap<String, Object> propertiesMap;
	/**
	 * Maps a property key to the user holding its lock. Any edit of that key by a different user
	 * is refused by isRequestPropertiesValid.
	 */
	protected ConcurrentHashMap<String, IUser> lockPropertiesMap = new ConcurrentHashMap<String, IUser>();
	protected Zone zone;

	
	/**
	 * Receives the room's hooks and can veto joins, subscriptions, chat, property changes and
	 * locks. setAdaptor can replace it.
	 */
	protected BaseRoomAdaptor adaptor = new BaseRoomAdaptor();
	/**
	 * Start of the current emptiness window used by isGhostRoom. removeJoinedUser and bootstrap
	 * reset it.
	 */
	private long lastGhostRoomCheckTime;
	/**
	 * Static, so one value applies to every room.
	 */
	public static long cleanUpInterval = AppConfig.CLEAN_UP_TIME_MILLISECONDS;

	

	public Room(String id, String name, int max, Lobby lobby, boolean isAdmin,
			HashMap<String, Object> properties, Zone zone) {
		this.id = id;
		this.name = name;
		this.maxUsers = max;
		this.listeningLobby = lobby;
		this.isAdmin = isAdmin;
		this.zone = zone;
		// A null map becomes a new empty map. Otherwise the caller's map object becomes the live
		// property map.
		if (properties == null) {
			this.propertiesMap = new HashMap<String, Object>();
		} else {
			this.propertiesMap = properties;
		}
		if (this.lockPropertiesMap == null)
			this.lockPropertiesMap = new ConcurrentHashMap<String, IUser>();

		this.lastGhostRoomCheckTime = System.currentTimeMillis();
	}

	@SuppressWarnings("unused")
	void bootstrap(String key) {
		this.apiKey = key;
		this.propertiesUpdatedInDBAt = System.currentTimeMillis();
		this.lastGhostRoomCheckTime = System.currentTimeMillis();

	}

	/**
	 * Clears the location of each joined user and drops this room from each subscriber's
	 * subscriptions. It then nulls users, propertiesMap and zone, after which addUser and
	 * removeUser return false.
	 */
	void cleanUp() {
		User user;
		for (Iterator<IUser> iter = users.iterator(); iter.hasNext();) {
			user = (User) iter.next();
			user.setLocation(null);
		}

		for (Iterator<IUser> iter = observingUsers.iterator(); iter.hasNext();) {
			user = (User) iter.next();
			user.removeSubscription(this);
		}
		users = null;
		propertiesMap = null;
		zone = null;
	}

	/**
	 * The user comes from the session's "user" attribute and can be null. Handlers that check for
	 * null then write to the raw session instead. Unlisted request types are ignored. Any
	 * exception is only logged, so the client gets no reply in that case.
	 */
	void handleRequest(IoSession session, WarpRequestMessage request) {
		try {
			User user = (User) session.getAttribute("user");
			switch (request.getRequestType()) {
			case 66:
				handleStartGameRequest(session, request, user);
				break;
			
			case 67:
				handleStopGameRequest(session, request, user);
				break;
			case 8:
				handleSubscribe(session, request, user);
				break;
			case 9:
				handleUnSubscribe(session, request, user);
				break;
			
			// These four request types all go to the same join handler.
			case 7:
			case 24:
			case 27:
			case 37:
				handleJoin(session, request, user);
				break;
			
			case 10:
				handleLeave(session, request, user);
				break;
			case 12:
				handleChat(session, request, user);
				break;
			case 13:
				handleUpdatePeers(session, request, user);
				break;
			case 20:
				handleInfoRequest(session, request, user);
				break;
			case 31:
				handleMoveRequest(session, request, user);
				break;
			case 25:
				handlePropertyChangeRequest(session, request, user);
				break;
			case 35:
				handleLockPropertyRequest(session, request, user);
				break;
			case 36:
				handleUnlockPropertyRequest(session, request, user);
				break;
			case 68:
				handleGetHistoryRequest(session, request, user);
				break;
			case 70:// RPC
				// The room's adaptor is the object the RPC is run against.
				handleRPC(session, request, user,adaptor);
				break;
			}
		} catch (Exception e) {
			zone.logError("Error in handleRequest " + e);
		}

	}

	/**
	 * Builds a JSON object that maps each locked key to its owner's name. It walks propertiesMap
	 * rather than the lock map, so a lock on a key with no property is left out. Example:
	 * properties {a, b} with a locked by "p" gives {"a":"p"}.
	 */
	private String getLockPropertiesAsString() {
		if (lockPropertiesMap == null)
			lockPropertiesMap = new ConcurrentHashMap<String, IUser>();
		Set<String> enumKeys = propertiesMap.keySet();
		Iterator<String> it = enumKeys.iterator();
		String key;
		JSONObject jsonObject = new JSONObject();
		try {
			while (it.hasNext()) {
				key = it.next();
				if (lockPropertiesMap.get(key) != null)
					jsonObject.put(key, lockPropertiesMap.get(key).getName());
			}
		} catch (Exception e) {
			zone.logError("Error in getLockProperties " + e);
		}
		return jsonObject.toString();
	}

	/**
	 * Clears the live map before copying. If reading the JSON fails partway, the map keeps only
	 * the keys copied so far.
	 */
	private void setProperties(JSONObject jsonProperties) {
		this.propertiesMap.clear();
		try {
			Iterator<String> it = jsonProperties.keys();
			String key;
			while (it.hasNext()) {
				key = it.next();
				this.propertiesMap.put(key, jsonProperties.get(key));
			}
		} catch (Exception e) {
			zone.logError("Error in setProperties " + e);
		}
	}

	public int getMaximumUsers() {
		return this.maxUsers;
	}

	public String getId() {
		return this.id;
	}

	public int getUserCount() {
		return this.users.size();
	}

	String getOwner() {
		return "";
	}

	@Override
	public synchronized boolean addUser(IUser player, boolean sendNotification) {
		if (users == null)
			return false;
		if (users.size() >= maxUsers)
			return false;
		users.add(player);
		if (sendNotification) {
			WarpNotifyMessage notify = buildJoinLeaveNotify(player, true);
			this.broadcastMessage(notify);
			if (listeningLobby != null)
				listeningLobby.broadcastMessage(notify);
		}
		return true;
	}

	/**
	 * Prevents duplicates, so one user never gets a broadcast twice.
	 */
	void addObservingUser(User user) {
		if (!this.observingUsers.contains(user))
			this.observingUsers.add(user);
	}

	public String getName() {
		return this.name;
	}

	@SuppressWarnings("unused")
	private void addProperty(String key, Object value) {
		if (propertiesMap == null)
			propertiesMap = new HashMap<String, Object>();

		propertiesMap.put(key, value);

	}

	private void removeProperty(String key) {
		if (propertiesMap != null)
			propertiesMap.remove(key);
		if (lockPropertiesMap != null)
			lockPropertiesMap.remove(key);

	}

	/**
	 * True when every key in the request is either unlocked or locked by the sender, compared with
	 * equals. An empty request is valid.
	 */
	private boolean isRequestPropertiesValid(IUser sender,
			JSONObject propertiesToUpdate) {
		Iterator it = propertiesToUpdate.keys();
		String key;
		while (it.hasNext()) {
			key = it.next().toString();
			if (lockPropertiesMap.get(key) != null
					&& !lockPropertiesMap.get(key).equals(sender))
				return false;

		}
		return true;

	}

	/**
	 * The same lock rule applied to a plain array of keys, such as the split "remove" or
	 * "unlockProperties" lists.
	 */
	private boolean isRequestPropertiesValid(IUser sender,
			String[] propertiesToEdit) {
		String key;
		for (int i = 0; i < propertiesToEdit.length; i++) {
			key = propertiesToEdit[i];
			if (lockPropertiesMap.get(key) != null
					&& !lockPropertiesMap.get(key).equals(sender))
				return false;

		}
		return true;

	}

	/**
	 * Sets the value and the lock owner together, creating either map if it is null.
	 */
	private void lockProperty(String key, Object value, IUser owner) {
		if (propertiesMap == null)
			propertiesMap = new HashMap<String, Object>();
		if (lockPropertiesMap == null)
			lockPropertiesMap = new ConcurrentHashMap<String, IUser>();
		propertiesMap.put(key, value);
		lockPropertiesMap.put(key, owner);
	}

	private void unlockProperty(String key) {
		if (lockPropertiesMap != null)
			lockPropertiesMap.remove(key);

	}

	/**
	 * Iterating a ConcurrentHashMap's key set while removing from the map does not throw. The
	 * return value tells callers whether a property-change broadcast is needed.
	 */
	protected boolean removeLockProperties(IUser owner) {
		boolean removed = false;
		Set<String> keyEnum = lockPropertiesMap.keySet();
		Iterator<String> it = keyEnum.iterator();
		String key;
		while (it.hasNext()) {
			key = it.next();
			if (lockPropertiesMap.get(key).equals(owner)) {
				removed = true;
				lockPropertiesMap.remove(key);
			}
		}
		return removed;

	}

	/**
	 * Replies to the user when there is one, or else to the raw session. A JSONException while
	 * building the reply is answered with error code 6 and the exception message.
	 */
	protected void handleInfoRequest(IoSession session,
			WarpRequestMessage request, User user) {
		try {
			WarpResponseMessage response = buildInfoResponse(request);
			if (user != null)
				user.sendMessage(response);
			else
				session.write(response);
		} catch (JSONException e) {
			WarpResponseMessage errorResponse = Util.buildResponse(request,
					this, (byte) 6, e.getMessage());
			if (user != null)
				user.sendMessage(errorResponse);
			else
				session.write(errorResponse);
		}
	}

	/**
	 * Rejects a user who is not joined, but only while the users list exists. The adaptor is told
	 * before removal. removeUser runs without notification so the leave is announced only once,
	 * below. removeUser sets the location to the lobby, and the next steps override that with
	 * null. removeJoinedUser restarts the ghost timer if the room is now empty.
	 */
	protected void handleLeave(IoSession session, WarpRequestMessage request,
			User user) {
		if (users != null && !users.contains(user)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}

		adaptor.onUserLeaveRequest(user);
		removeUser(user, false);
		removeJoinedUser(user);

		user.setLocation(null);
		user.sendMessage(Util.buildResponse(request, this, (byte) 0, ""));
		WarpNotifyMessage notify = buildJoinLeaveNotify(user, false);
		broadcastMessage(notify);
		if (listeningLobby != null)
			listeningLobby.broadcastMessage(notify);

		// Also remove lock on properties if any
		if (removeLockProperties(user))
			broadcastMessage(buildPropertyChangeNotify(user.getName()));

	}

	/**
	 * Duplicate joins and full rooms are refused before the adaptor is consulted. addUser checks
	 * capacity again under the lock, so a join that loses a race still gets code 4. An adaptor
	 * result of code 0 accepts the join; any other code only produces the optional response.
	 */
	protected void handleJoin(IoSession session, WarpRequestMessage request,
			User user) {
		HandlingResult result = new HandlingResult();
		if (users != null
				&& (users.contains(user) || users.size() >= maxUsers)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}
		adaptor.handleUserJoinRequest(user, result);
		if (result.code == 0) {
			if (!addUser(user, false)) {
				user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
				return;
			}
			// A joined user is also subscribed, so they receive the room's broadcasts.
			addObservingUser(user);
			// Takes the user out of their previous room, which also drops their subscription
			// there. The previous room's removeUser sets the location to that room's lobby, which
			// the next line then overwrites.
			if(user.getLocation()!=null){
				Room previousRoom = (Room) user.getLocation();
				previousRoom.removeUser(user,false);
				previousRoom.removeJoinedUser(user);
			}
			user.setLocation(this);
			if (result.sendResponse)
				user.sendMessage(Util.buildResponse(request, this, result.code,
					result.description));
			WarpNotifyMessage notify = buildJoinLeaveNotify(user, true);
			if (result.sendNotification) {
				broadcastMessage(notify);
				if (listeningLobby != null)
					listeningLobby.broadcastMessage(notify);
			}
		} else if (result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code,
					result.description));
	}

	/**
	 * Only a current subscriber can unsubscribe. The link is removed on both the user side and the
	 * room side.
	 */
	protected void handleUnSubscribe(IoSession session,
			WarpRequestMessage request, User user) {
		if (!observingUsers.contains(user)) {
			user.sendMessage(Util.buildResponse(request, this, (byte) 4, ""));
			return;
		}

		adaptor.onUserUnsubscribeRequest(user);
		user.removeSubscription(this);
		this.removeSubscriber(user);
		user.sendMessage(Util.buildResponse(request, this, (byte) 0, ""));
	}

	/**
	 * The adaptor decides. Code 0 registers the subscription on both sides, and the response is
	 * sent whenever sendResponse is set, whether accepted or not.
	 */
	protected void handleSubscribe(IoSession session,
			WarpRequestMessage request, User user) {
		HandlingResult result = new HandlingResult();
		adaptor.handleUserSubscribeRequest(user, result);
		if (result.code == 0) {
			addObservingUser(user);
			user.addSubscription(this);
		}
		if (result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code,
					result.description));
	}

	/**
	 * The RPC result must be a JSON object string, because roomId and appKey are added to it. A
	 * null result gets an empty reply with a different code. Any exception, including a result
	 * that is not JSON, gets a third code and an empty payload.
	 */
	private void handleRPC(IoSession session, WarpRequestMessage request,
			User user,Object adapter) {
		WarpResponseMessage response;
		try{
			String resPayload = Util.executeRPC(request,adapter);
			if (resPayload != null) {
				JSONObject json=new JSONObject(resPayload);
				json.put("roomId", id);
				json.put("appKey", zone.getAppKey());
				resPayload = json.toString();
			}
			
			if (resPayload != null) {
				response = new WarpResponseMessage((byte) 1, (byte) 0,
						request.getRequestType(), (byte) 0, (byte) 2,
						resPayload.getBytes().length, resPayload.getBytes());
			} else {
				response = new WarpResponseMessage((byte) 1, (byte) 2,
						request.getRequestType(), (byte) 0, (byte) 0, 0,
						"".getBytes());
			}
		}catch(Exception e){
			response = new WarpResponseMessage((byte) 1, (byte) 4,
					request.getRequestType(), (byte) 0, (byte) 0, 0,"".getBytes());
		}
		if (user != null)
			user.sendMessage(response);
		else
			session.write(response);
	}

	/**
	 * The message is read from the payload's "chat" field. If parsing or the adaptor throws, the
	 * error is only logged, and the response and broadcast still follow whatever the
	 * HandlingResult holds at that point.
	 */
	protected void handleChat(IoSession session, WarpRequestMessage request,
			User user) {
		HandlingResult result = new HandlingResult();
		try {
			JSONObject reqPayload = new JSONObject(new String(request
					.getPayLoad()));
			String message = reqPayload.optString("chat");
			adaptor.handleChatRequest(user, message, result);
		} catch (Exception e) {
			zone.logError("Exception in handleChat " + e);
		}
		if (result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code,
					result.description));
		if (result.code == 0) {
			if (result.sendNotification)
				broadcastMessage(buildChatNotify(request, user.getName()));
		}

	}

	/**
	 * The payload carries "addOrUpdate", a JSON object string, and "remove", a semicolon-separated
	 * key list. Both are applied to a shallow copy, removals first, so a key named in both lists
	 * ends up added. The copy becomes the live map only when the result code is 0. Any failure is
	 * answered with code 4 and its message.
	 */
	protected synchronized void handlePropertyChangeRequest(IoSession session,
			WarpRequestMessage request, User user) {
		try {
			String reqPayload = new String(request.getPayLoad());

			JSONObject objPayLoad = new JSONObject(reqPayload);
			String addProperties = objPayLoad.optString("addOrUpdate");
			String removeProperties = objPayLoad.optString("remove");
			HashMap<String, Object> propertiesBackup = Util
					.buildShallowCopyOfMap(this.propertiesMap);
			String[] removeKeysArray = new String[0];
			HashMap<String, Object> addOrUpdateMap = new HashMap<String, Object>();
			// optString returns an empty string when the field is missing, so an absent list is
			// skipped. Example: "a;b" removes keys a and b.
			if (removeProperties.length() > 0) {
				removeKeysArray = removeProperties.split(";");
				if (!isRequestPropertiesValid(user, removeKeysArray)) {
					throw new Exception(
							"user doesn't have privelege to edit locked property");
				}
				for (int i = 0; i < removeKeysArray.length; i++) {
					propertiesBackup.remove(removeKeysArray[i]);
				}
			}

			if (addProperties.length() > 0) {
				JSONObject addPropertiesJSON = new JSONObject(addProperties);
				addOrUpdateMap = Util.getMapFromJSONObject(addPropertiesJSON);
				if (!isRequestPropertiesValid(user, addPropertiesJSON)) {
					throw new Exception(
							"user doesn't have privelege to edit locked property");
				}
				Iterator it = addPropertiesJSON.keys();
				String key;
				while (it.hasNext()) {
					key = it.next().toString();
					propertiesBackup.put(key, addPropertiesJSON.get(key));
				}
				// The limit is the byte length of the whole merged map after serialization, not
				// the size of the request. It is checked only when something is added.
				if (Util.getStringFromMap(propertiesBackup).getBytes().length > 2048)
					throw new Exception("property map exceeds limit");

				
			}
			HandlingResult result = new HandlingResult();
			// Admin requests skip the adaptor and are judged on the default HandlingResult.
			if(!request.isAdminRequest())
				adaptor.handlePropertyChangeRequest(user, addOrUpdateMap,
						Util.getArrayListFromStringArray(removeKeysArray),result);
			if (result.code == 0) {
				this.propertiesMap = propertiesBackup;
				if (result.sendResponse) {
					if (user != null)
						user.sendMessage(buildPropertyChangeResponse(request));
					else {
						session.write(buildPropertyChangeResponse(request));
					}
				}
				if (result.sendNotification) {
					if (user != null) {
						broadcastMessage(buildPropertyChangeNotify(user
								.getName()));
					} else {
						broadcastMessage(buildPropertyChangeNotify(""));
					}
				}
			} else if(result.sendResponse){
				throw new Exception(result.description);
			}

		} catch (Exception e) {
			zone.logError("Error in handlePropertyChangeRequest "
					+ e.getMessage());
			WarpResponseMessage errorResponse = Util.buildResponse(request,
					this, (byte) 4, e.getMessage());
			if (user != null)
				user.sendMessage(errorResponse);
			else
				session.write(errorResponse);
		}

	}

	/**
	 * Only joined users may lock. "lockProperties" is a JSON object of key to value, and each key
	 * is both set and locked to the sender. A user may relock keys they already hold. Both maps
	 * are edited as copies, checked against the 2048-byte limit, and committed together only when
	 * the adaptor returns code 0.
	 */
	protected synchronized void handleLockPropertyRequest(IoSession session,
			WarpRequestMessage request, User user) {

		try {

			if (users != null && !users.contains(user)) {
				throw new Exception("user is not in the room");
			}

			JSONObject objPayLoad = new JSONObject(new String(
					request.getPayLoad()));
			String lockPropertiesString = objPayLoad
					.optString("lockProperties");
			if (lockPropertiesString.length() <= 0)
				throw new Exception("Lock Property key not found");
			JSONObject requestedLockPropertiesJSON = new JSONObject(
					lockPropertiesString);
			HashMap<String, Object> locksToUpdateMap = Util
					.getMapFromJSONObject(requestedLockPropertiesJSON);

			HashMap<String, Object> propertiesMapBackup = Util
					.buildShallowCopyOfMap(this.propertiesMap);
			ConcurrentHashMap lockMapBackup = Util
					.buildShallowCopyOfMap(this.lockPropertiesMap);

			if (isRequestPropertiesValid(user, requestedLockPropertiesJSON)) {
				Iterator it = requestedLockPropertiesJSON.keys();
				String key;
				while (it.hasNext()) {
					key = it.next().toString();
					lockMapBackup.put(key, user);
					propertiesMapBackup.put(key,
							requestedLockPropertiesJSON.get(key));
				}
				if (Util.getStringFromMap(propertiesMapBackup).getBytes().length > 2048)
					throw new Exception("properties size exceeds limit");
				HandlingResult result = new HandlingResult();
				adaptor.handleLockPropertiesRequest(user, locksToUpdateMap,
						result);
				if (result.code == 0) {
					this.lockPropertiesMap = lockMapBackup;
					this.propertiesMap = propertiesMapBackup;
					if (result.sendResponse) {
						WarpResponseMessage response = Util.buildResponse(
								request, this, (byte) 0, result.description);
						user.sendMessage(response);
					}
					if (result.sendNotification) {
						broadcastMessage(buildPropertyChangeNotify(user
								.getName()));
					}
				} else if (result.sendResponse) {
					throw new Exception("request rejected from Room Adaptor");
				}
			} else {
				throw new Exception(
						"User is not authorized to lock given properties");
			}

		} catch (Exception e) {
			zone.logError("handleLockPropertyRequest: " + e);
			WarpResponseMessage errorResponse = Util.buildResponse(request,
					this, (byte) 4, e.getMessage());
			user.sendMessage(errorResponse);
		}
	}

	/**
	 * "unlockProperties" is a semicolon-separated key list. Every key must be unlocked or held by
	 * the sender, and unlocking a key that has no lock changes nothing. The adaptor is told only
	 * after the locks are gone and cannot veto. The response and the broadcast are always sent.
	 */
	protected synchronized void handleUnlockPropertyRequest(IoSession session,
			WarpRequestMessage request, User user) {
		try {
			if (users != null && !users.contains(user)) {
				throw new Exception("user not in the room");
			}

			JSONObject objPayLoad = new JSONObject(new String(
					request.getPayLoad()));
			String unlockPropertiesString = objPayLoad
					.optString("unlockProperties");
			if (unlockPropertiesString.length() <= 0)
				throw new JSONException("No unlock key found");
			String unlockPropertiesArray[] = unlockPropertiesString.split(";");
			if (isRequestPropertiesValid(user, unlockPropertiesArray)) {
				for (int i = 0; i < unlockPropertiesArray.length; i++) {

					unlockProperty(unlockPropertiesArray[i]);
				}
				adaptor.onUnlockPropertiesRequest(user, Util
						.getArrayListFromStringArray(unlockPropertiesArray));
				WarpResponseMessage response = Util.buildResponse(request,
						this, (byte) 0, "");
				user.sendMessage(response);
				broadcastMessage(buildPropertyChangeNotify(user.getName()));
			} else {
				throw new Exception(
						"user does not have priveleges to unlock the given properties");
			}

		} catch (Exception e) {
			zone.logError("handleUnlockPropertyRequest: " + e);
			WarpResponseMessage errorResponse = Util.buildResponse(request,
					this, (byte) 4, e.getMessage());
			user.sendMessage(errorResponse);
		}

	}

	/**
	 * The raw payload bytes go to the adaptor unparsed. UDP requests get no response. The
	 * notification type matches the request's transport, and the payload is forwarded unchanged.
	 */
	protected void handleUpdatePeers(IoSession session,
			WarpRequestMessage request, User user) {
		HandlingResult result= new HandlingResult();
		try{
			adaptor.handleUpdatePeersRequest(user,request.getPayLoad(), result);
		} catch (Exception e) {
			zone.logError("Exception in handleUpdate "+e);
		} 
	
		if(!request.isUDP()&& result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		if(result.code ==0){ 
			if(result.sendNotification){
				WarpMessage notify;
				if (!request.isUDP()) {
					notify = buildUpdatePeersNotify(request.getPayLoad(),request.getPayLoadSize());
				}else{
					notify = buildUdpUpdatePeersNotify(request.getPayLoad(),request.getPayLoadSize());
				}
				broadcastMessage(notify);
			}
		}

	}

	/**
	 * Sends to every subscriber, including the sender if they are subscribed. The index loop reads
	 * the list's size again on each pass.
	 */
	protected void broadcastMessage(WarpMessage message) {
		User user;
		for (int i = 0; i < observingUsers.size(); i++) {
			user = (User) observingUsers.get(i);
			user.sendMessage(message);
		}
	}

	/**
	 * Differs from the UDP variant only in the third constructor argument (0 here, 2 there).
	 */
	WarpNotifyMessage buildUpdatePeersNotify(byte[] payload,int payloadSize) {
		WarpNotifyMessage notify = new WarpNotifyMessage(
				(byte) 10, (byte) 2,
				(byte) 0, (byte) 1, payloadSize,
				payload);
		return notify;
	}

	WarpNotifyMessage buildUdpUpdatePeersNotify(byte[] payload,int payloadSize) {
		WarpNotifyMessage notify = new WarpNotifyMessage(
				(byte) 10, (byte) 2,
				(byte) 2, (byte) 1, payloadSize,
				payload);
		return notify;
	}

	/**
	 * Only joined users trigger the notice, but it goes to all subscribers.
	 */
	protected void handleUserSessionPaused(User user) {
		if (users != null && users.contains(user)) {
			WarpNotifyMessage pauseNotify = buildPauseResumeNotify(user, true);
			broadcastMessage(pauseNotify);
		}
	}

	protected void handleUserSessionResumed(User user) {
		if (users != null && users.contains(user)) {
			WarpNotifyMessage resumeNotify = buildPauseResumeNotify(user, false);
			broadcastMessage(resumeNotify);
		}
	}

	/**
	 * The leave notice is built before removal. users.remove returns true only for a member, so a
	 * non-member produces no broadcast. The user's locks are released and announced. Subscription
	 * and the ghost timer are left unchanged.
	 */
	protected void handleUserSessionClosed(User user) {
		WarpNotifyMessage leaveNotifiy = buildJoinLeaveNotify(user, false);
		if (users != null && users.remove(user)) {
			broadcastMessage(leaveNotifiy);
			if (removeLockProperties(user))
				broadcastMessage(buildPropertyChangeNotify(user.getName()));
			if (listeningLobby != null)
				listeningLobby.broadcastMessage(leaveNotifiy);

		}
	}

	/**
	 * The payload holds the room's id, name, maxUsers and owner (always an empty string from
	 * getOwner) and the user's name. Only the first byte differs between a join and a leave.
	 */
	WarpNotifyMessage buildJoinLeaveNotify(IUser theUser, boolean isJoin) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			objPayload.put("owner", this.getOwner());
			objPayload.put("user", theUser.getName());
		} catch (JSONException ex) {
			zone.logError("Error in buildJoinLeaveNotify " + ex);
		}

		String strPayload = objPayload.toString();

		byte code = isJoin ? (byte) 5 : (byte) 6;
		WarpNotifyMessage notify = new WarpNotifyMessage(code,
				(byte) 2, (byte) 0, (byte) 2, strPayload
						.getBytes().length, strPayload.getBytes());
		return notify;
	}

	/**
	 * The isLobby flag uses exact class equality, so a subclass of Lobby does not get it.
	 */
	WarpNotifyMessage buildPauseResumeNotify(IUser theUser, boolean isPause) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			objPayload.put("owner", this.getOwner());
			objPayload.put("user", theUser.getName());
			if (this.getClass() == Lobby.class)
				objPayload.put("isLobby", true);

		} catch (JSONException ex) {
			zone.logError("Error in buildPauseResumeNotify " + ex);
		}

		String strPayload = objPayload.toString();

		byte code = isPause ? (byte) 14 : (byte) 15;// pause;
		WarpNotifyMessage notify = new WarpNotifyMessage(code,
				(byte) 2, (byte) 0, (byte) 2, strPayload
						.getBytes().length, strPayload.getBytes());
		return notify;
	}

	/**
	 * Reads "chat" again from the request. If it is missing, getString throws, the error is
	 * logged, and the notice is sent without a chat field.
	 */
	WarpNotifyMessage buildChatNotify(WarpRequestMessage chatRequest,
			String sender) {
		JSONObject objPayload = new JSONObject();
		try {
			JSONObject reqPayload = new JSONObject(new String(chatRequest
					.getPayLoad()));

			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			objPayload.put("owner", this.getOwner());
			objPayload.put("sender", sender);
			objPayload.put("chat", reqPayload.getString("chat"));
			if (this.getClass() == Lobby.class)
				objPayload.put("isLobby", true);

		} catch (JSONException ex) {
			zone.logError("Error in buildChatNotify " + ex);
		}

		String strPayload = objPayload.toString();

		WarpNotifyMessage notify = new WarpNotifyMessage(
				(byte) 9, (byte) 2,
				(byte) 0, (byte) 2, strPayload.getBytes().length, strPayload
						.getBytes());
		return notify;
	}

	/**
	 * Sends the full property map, plus the lock owners as a nested JSON string, so clients can
	 * replace their copy outright. Callers pass an empty sender for changes that have no user.
	 */
	WarpNotifyMessage buildPropertyChangeNotify(String sender) {
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("id", this.id);
			objPayload.put("name", this.name);
			objPayload.put("maxUsers", this.maxUsers);
			objPayload.put("owner", this.getOwner());
			objPayload.put("sender", sender);
			objPayload
					.put("properties", Util.getStringFromMap(this.propertiesMap));
			objPayload.put("lockProperties", this.getLockPropertiesAsString());
			if (this.getClass() == Lobby.class)
				objPayload.put("isLobby", true);

		} catch (JSONException ex) {
			zone.logError("Error in buildPropertyChangeNotify " + ex);
		}

		String strPayload = objPayload.toString();

		WarpNotifyMessage notify = new WarpNotifyMessage(
				(byte) 11, (byte) 2,
				(byte) 0, (byte) 2, strPayload.getBytes().length, strPayload
						.getBytes());
		return notify;
	}

	/**
	 * Admin rooms save their properties when more than 60000 ms have passed. Example: last save at
	 * 1000 and a tick at 62000 gives a gap of 61000, so it saves and records 62000. The adaptor's
	 * hook runs on every tick.
	 */
	void handleTimerTick(long time) {
		if (this.isAdmin) {
			if ((time - this.propertiesUpdatedInDBAt) > 60 * 1000) {
				Util.updateRoomPropertiesInHSQLDB(this, this.apiKey);
				this.propertiesUpdatedInDBAt = time;
			}
		}
		if (adaptor != null) {
			adaptor.onTimerTick(time);
		}
	}

	/**
	 * A null filter matches every room. Each key must be present and equal by Java equals, so a
	 * stored Integer 5 does not match the string "5".
	 */
	boolean hasMatchingProperties(JSONObject propertiesToMatch)
			throws JSONException {
		if (propertiesToMatch == null) {
			return true;
		}
		Iterator it = propertiesToMatch.keys();
		String key_join;
		while (it.hasNext()) {
			key_join = it.next().toString();
			if (propertiesMap.get(key_join) == null)
				return false;
			if (!propertiesMap.get(key_join).equals(
					propertiesToMatch.get(key_join)))
				return false;
		}
		return true;
	}

	/**
	 * Always rejected with code 4 here.
	 */
	void handleMoveRequest(IoSession session, WarpRequestMessage request,
			User user) {
		WarpResponseMessage response = Util.buildResponse(request, this,
				(byte) 4, "Not a turn based room");
		user.sendMessage(response);
	}

	

	/**
	 * Starting a game is always refused in this room class.
	 */
	protected void handleStartGameRequest(IoSession session,
			WarpRequestMessage request, User user) {
		WarpResponseMessage response = Util.buildResponse(request, this,
				(byte) 4, "Not a turn based room");
		user.sendMessage(response);
	}
	
	/**
	 * Stopping a game is always refused in this room class.
	 */
	protected void handleStopGameRequest(IoSession session,
			WarpRequestMessage request, User user) {
		WarpResponseMessage response = Util.buildResponse(request, this,
				(byte) 4, "Not a turn based room");
		user.sendMessage(response);
	}

	

	/**
	 * History requests are always refused in this room class.
	 */
	protected void handleGetHistoryRequest(IoSession session,
			WarpRequestMessage request, User user) {
		WarpResponseMessage response = Util.buildResponse(request, this,
				(byte) 4, "Not a turn based room");
		user.sendMessage(response);
	}

	 @Override
		public void BroadcastUpdatePeers(byte[] update,boolean udp) {
			WarpMessage notify; 
			if(udp)
			 notify = buildUdpUpdatePeersNotify(update,update.length);
			else
				 notify = buildUpdatePeersNotify(update,update.length);
			this.broadcastMessage(notify);

		}

	@Override
	public void BroadcastChat(String sender, String message) {
		JSONObject objPayload = new JSONObject();

		try {

			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			objPayload.put("owner", this.getOwner());
			objPayload.put("sender", sender);
			objPayload.put("chat", message);
		
		} catch (JSONException ex) {
			zone.logError("Error in BroadCastChat " +ex);
		}

		String strPayload = objPayload.toString();

		WarpNotifyMessage notify = new WarpNotifyMessage(
				(byte) 9, (byte) 2,
				(byte) 0, (byte) 2, strPayload.getBytes().length,
				strPayload.getBytes());
		this.broadcastMessage(notify);

	}

	@Override
	public List<IUser> getJoinedUsers() {
		return Collections.unmodifiableList(this.users);
	}

	@Override
	public List<IUser> getSubscribedUsers() {
		return Collections.unmodifiableList(this.observingUsers);
	}

	@Override
	public int getMaxUsers() {
		return this.maxUsers;
	}

	@Override
	public boolean removeUser(IUser user, boolean sendNotification) {
		if (users == null)
			return false;
		if (!users.contains(user))
			return false;
		this.users.remove(user);
		this.removeSubscriber(user);
		((User) user).setLocation(listeningLobby);
		if(sendNotification){
			WarpNotifyMessage notify = buildJoinLeaveNotify(user, false);
			broadcastMessage(notify);
			if (listeningLobby != null)
			listeningLobby.broadcastMessage(notify);
		}
		return true;
	}

	@Override
	public boolean removeSubscriber(IUser user) {
		return this.observingUsers.remove(user);
	}

	@Override
	public void setAdaptor(BaseRoomAdaptor adaptor) {
		this.adaptor=adaptor;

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
		return this.adaptor;
	}
	
	@Override
	public Map<String,Object> getProperties(){
		return Collections.unmodifiableMap(this.propertiesMap);
	}
	
	@Override
	public Map<String,IUser> getPropertyLocks(){
		return Collections.unmodifiableMap(this.lockPropertiesMap);
	}
	
	
	/**
	 * Refuses a property map over 2048 serialized bytes. It also refuses any lock on a key that is
	 * absent from the properties or held by a user who is not joined. With an empty lock map, only
	 * the size check applies. Both maps are stored as given and announced with an empty sender.
	 */
	@Override
	public boolean resetPropertiesAndLockMaps(HashMap<String, Object> properties,
			ConcurrentHashMap<String, IUser> locks) {
		if (Util.getStringFromMap(properties).getBytes().length > 2048)
			return false;
		Set<String> enumKeys = locks.keySet();
		Iterator<String> it = enumKeys.iterator();
		String key;
		IUser owner;
		while (it.hasNext()) {
			key = it.next();
			owner=locks.get(key);
			if (!properties.containsKey(key))
				return false;
			if (users == null)
				return false;
			if (!users.contains(owner))
				return false;

		}
		this.propertiesMap=properties;
		this.lockPropertiesMap=locks;
		broadcastMessage(buildPropertyChangeNotify(""));
		return true;
	}

	/**
	 * User names are joined with a trailing separator, for example "ann;bob;". For admin requests
	 * the whole JSON payload is encrypted with the admin password before its byte length is taken.
	 */
	private WarpResponseMessage buildInfoResponse(WarpRequestMessage request)
			throws JSONException {

		String userNames = "";
		if (users != null) {
			Iterator<IUser> it = users.iterator();
			while (it.hasNext())
				userNames = userNames.concat(it.next().getName() + ";");
		}

		JSONObject objPayload = null;
		try {
			objPayload = new JSONObject();
			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			objPayload.put("owner", this.getOwner());
			objPayload.put("data", "");
			objPayload.put("properties",
					Util.getStringFromMap(this.propertiesMap));
			objPayload.put("lockProperties", this.getLockPropertiesAsString());
			objPayload.put("usernames", userNames);

		} catch (JSONException ex) {
			zone.logError("Error in handleInfoRequest " + ex);
		}

		String strPayload = objPayload.toString();
		if (request.isAdminRequest())
			strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
		WarpResponseMessage response = new WarpResponseMessage(
				(byte) 1, (byte) 0,
				request.getRequestType(), (byte) 0, (byte) 2, strPayload
						.getBytes().length, strPayload.getBytes());
		return response;

	}

	/**
	 * Builds the same payload as buildInfoResponse, with the new state sent back to the requester.
	 * A JSONException goes to handlePropertyChangeRequest's catch.
	 */
	private WarpResponseMessage buildPropertyChangeResponse(
			WarpRequestMessage request) throws JSONException {
		String userNames = "";
		if (users != null) {
			Iterator<IUser> it = users.iterator();
			while (it.hasNext())
				userNames = userNames.concat(it.next().getName() + ";");
		}
		JSONObject objPayload = new JSONObject();
		objPayload.put("id", this.getId());
		objPayload.put("name", this.getName());
		objPayload.put("maxUsers", this.getMaximumUsers());
		objPayload.put("owner", this.getOwner());
		objPayload.put("data", "");
		objPayload
				.put("properties", Util.getStringFromMap(this.propertiesMap));
		objPayload.put("lockProperties", this.getLockPropertiesAsString());
		objPayload.put("usernames", userNames);
		String strPayload = objPayload.toString();
		if (request.isAdminRequest())
			strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
		WarpResponseMessage response = new WarpResponseMessage(
				(byte) 1, (byte) 0,
				request.getRequestType(), (byte) 0, (byte) 2, strPayload
						.getBytes().length, strPayload.getBytes());
		return response;

	}

	/**
	 * Removes no one. It only restarts the ghost window when the room has just become empty, so
	 * that isGhostRoom waits a full interval from that point.
	 */
	public void removeJoinedUser(User player) {
		if (users != null && users.size() <= 0)
			this.lastGhostRoomCheckTime = System.currentTimeMillis();

	}

	/**
	 * Admin rooms are never ghosts. A room becomes a ghost only when it is empty once
	 * cleanUpInterval has passed since the window began. The window is not advanced then, so it
	 * stays a ghost on later checks. An occupied room restarts the window at time.
	 */
	public boolean isGhostRoom(long time) {
		if (this.isAdmin)
			return false;
		if ((time - lastGhostRoomCheckTime) < cleanUpInterval)
			return false;
		if (users != null && users.size() <= 0)
			return true;
		lastGhostRoomCheckTime = time;
		return false;
	}

}
