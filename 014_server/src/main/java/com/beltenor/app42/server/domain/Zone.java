/*
 * Holds the live state of one app key (rooms by id, users by name and a primary lobby) and routes
 * client requests by type to the lobby, to a room, to the user's current location, or to handlers
 * here. A session's User is bound through the "user" session attribute, set when a login is
 * accepted in handleUserSessionOpened or sendAddUserResponse; pause, close and most requests read
 * it back. A BaseZoneAdaptor is consulted before adding or resuming users, creating or deleting
 * rooms by request, and private chat. Its HandlingResult decides whether the action proceeds,
 * whether a reply is sent and whether the lobby is notified. bootStrap must run first, since it
 * creates the lobby and the default adaptor. The timer tick then sweeps rooms and periodically
 * writes billing data, and log calls go to a per-key file opened on first use.
 */
package com.beltenor.app42.server.domain;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.Constants;
import com.beltenor.app42.server.SessionStore;
import com.beltenor.app42.server.idomain.BaseZoneAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.idomain.ITurnBasedRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.app42.server.idomain.IZone;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.AesHelper;
import com.beltenor.app42.server.util.FileHandler;
import com.beltenor.app42.server.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Zone implements IZone {

    /**
     * Rooms keyed by id, whether loaded from HSQLDB, created by requests or made through
     * createRoom/createTurnRoom. As a ConcurrentHashMap it can be walked by the timer sweep while
     * requests add or remove entries, without ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, IRoom> roomIdMap = new ConcurrentHashMap<String, IRoom>();
    private final String apiKey;
    /**
     * At most one User per name: an accepted login under a taken name evicts the earlier user
     * before its own put.
     */
    private final Map<String, IUser> userNameMap = Collections.synchronizedMap(new HashMap<String, IUser>());
    /**
     * Only the primary lobby is stored here, under Constants.PRIMARY_LOBBY_ID.
     */
    private final Map<String, Lobby> lobbyIdMap = Collections.synchronizedMap(new HashMap<String, Lobby>());
    /**
     * Source of room ids; see generateIdForRoom.
     */
    private final Random randomGenerator = new Random();
    private final String name;
    private final String secret;
    /**
     * Built lazily by the first logInfo, logWarning or logError call, through prepAppLoggers.
     */
    private Logger appLogger = null;
    /**
     * Set to a fresh BaseZoneAdaptor by initializeZone; setAdaptor can replace it but ignores
     * null.
     */
    private BaseZoneAdaptor adaptor;
    /**
     * Time in milliseconds of the last billing write, compared on each timer tick with
     * Constants.BILL_DB_INTERVAL.
     */
    private long billTime;

    /**
     * Zone constructor
     *
     * @param id the application key of this zone
     * @param secret the secret of this zone
     * @param name the name for this zone
     */
    public Zone(String id, String secret, String name) {
        // Nothing is checked here; bootStrap is where a null or empty key is rejected.
        this.apiKey = id;
        this.name = name;
        this.secret = secret;

    }

    @Override
    public String getAppKey() {
        return apiKey;
    }

    /**
     * initializeZone runs before the key check, so the lobby and adaptor exist even when false is
     * returned. False also comes from FileHandler.createLogFile failing. The success line goes
     * through logInfo, which opens the per-key log on first use.
     */
    public boolean bootStrap() {
        initializeZone();
        if (this.apiKey == null || this.apiKey.length() == 0) {
            Util.logError("Invalid appkey " + this.apiKey);
            return false;
        }
        if (!FileHandler.createLogFile(this.apiKey)) {
            Util.logError("Error in creating log file for " + this.apiKey);
            return false;
        }
        logInfo("Bootstrap Zone ApiKey= " + this.apiKey);
        return true;
    }

    /**
     * Call after bootStrap, because the adaptor set by initializeZone is invoked for each room.
     * Each room from HSQLDB is bootstrapped with the app key before it becomes reachable through
     * roomIdMap. A null list loads nothing.
     */
    public void loadStaticRooms() {
        List<Room> staticRooms = Util.getAllRoomsFromHSQLDB(this);
        if (staticRooms != null) {
            for (int i = 0; i < staticRooms.size(); i++) {
                Room staticRoom = staticRooms.get(i);
                staticRoom.bootstrap(apiKey);
                roomIdMap.put(staticRoom.getId(), staticRoom);
                adaptor.onAdminRoomAdded(staticRoom);
                logInfo("Loaded admin  room id = " + staticRoom.getId() + " ApiKey= " + apiKey);
            }
        }
    }

    public void cleanUp() {
        // Each room's cleanUp runs before the map is cleared. Then this key's persisted rooms are
        // removed from HSQLDB and the lobby map is emptied, so getPrimaryLobby returns null until
        // bootStrap runs again.
        Iterator<IRoom> it = roomIdMap.values().iterator();
        Room room = null;

        while (it.hasNext()) {
            room = (Room) it.next();
            room.cleanUp();
        }
        roomIdMap.clear();
        Util.removeAllRoomsFromHSQLDB(apiKey);
        lobbyIdMap.clear();

    }

    private void initializeZone() {
        // The primary lobby is built with this zone as owner. The adaptor is reset to the default
        // here, so a custom one must be set with setAdaptor after bootStrap. billTime starts the
        // billing interval from now.
        Lobby lobby = new Lobby(Constants.PRIMARY_LOBBY_ID, Constants.PRIMARY_LOBBY_NAME, Constants.PRIMARY_LOBBY_SIZE, true,this);
        lobbyIdMap.put(Constants.PRIMARY_LOBBY_ID, lobby);
        this.adaptor= new BaseZoneAdaptor();
        billTime = System.currentTimeMillis();
    }

    public HandlingResult handleUserSessionOpened(String name, IoSession session, String authData) {
        // The previous holder of the name is read before the adaptor runs. The new User is
        // registered only when the adaptor leaves result.code at 0. A null or empty name never
        // reaches the adaptor and returns code 4 with "empty name".
        HandlingResult result = new HandlingResult();
        User oldUser = (User) userNameMap.get(name);
        if (name != null && name.length() > 0) {
            User newUser = new User(name, null, session, this);
            adaptor.handleAddUserRequest(newUser, authData , result);

            if (result.code == 0) {
                if (oldUser != null) {
                    //disconnects earlier user which is using same name
                    WarpResponseMessage authResponse = Util.buildAuthResponse((byte) 1, 0, "new user accepted");
                    // The evicted user gets an auth response with session id 0 before
                    // removeUserInternal tears its state down.
                    oldUser.sendMessage(authResponse);
                    removeUserInternal(oldUser);
                }
                userNameMap.put(name, newUser);
                // Later requests, pauses and closes find their user through this attribute.
                session.setAttribute("user", newUser);
            }
        } else {
            Util.logWarning("empty username BAD_REQUEST");
            result.code = 4;
            result.description = "empty name";
        }
        return result;
    }

    public IUser getUserByName(String name) {
        return userNameMap.get(name);

    }

    /**
     * Null is ignored. The name entry is removed first, then the user cleans up with the app key,
     * and last its current room or lobby, if any, is told the session closed.
     */
    private void removeUserInternal(User user) {
        if (user == null) {
            return;
        }
        userNameMap.remove(user.getName());
        user.cleanUp(apiKey);
        Room location = user.getLocation();
        if (location != null) {
            location.handleUserSessionClosed(user);
        }
    }

    public void handleUserSessionClosed(IoSession session) {
        // A session carrying a "deleted" attribute has been handled already and only logs a
        // warning. Otherwise the adaptor hears of the removal before the user leaves the map and
        // its location.
        if (session.containsAttribute("deleted")) {
            logWarning("handleSessionClosed user for this session is already deleted");
            return;
        }
        User user = (User) session.getAttribute("user");
        if (user != null) {
            adaptor.onUserRemoved(user);
            logInfo("closing IoSession " + session.getRemoteAddress() + " for user "
                    + user.getName());
            this.removeUserInternal(user);
        } else {
            logError("no user attribute set on closed IoSession " + session.getRemoteAddress());
        }
    }

    /**
     * Called when a user session is paused
     *
     * @param session IoSession instance of the paused user
     */
    public void handleUserSessionPaused(IoSession session) {
        // Only sessions with a bound user are paused. The user is marked paused, the adaptor is
        // told, then its current room or lobby receives the pause.
        User user = (User) session.getAttribute("user");
        if (user != null) {
            user.pause();
            adaptor.onUserPaused(user);
            Room userLocation = user.getLocation();
            if (userLocation != null) {
                userLocation.handleUserSessionPaused(user);
            }
        }

    }

    /**
     * Succeeds only for a name still in userNameMap whose user is paused, and only if the adaptor
     * leaves code 0. The new session then gets the "user" attribute, the user resumes onto it and
     * its location is told, returning true. Every other case returns false with no message sent.
     */
    public boolean handleUserSessionResumed(String username, IoSession session, String authData) {
        User user = (User) userNameMap.get(username);

        if (user != null && user.isPaused()) {
            HandlingResult result = new HandlingResult();
            adaptor.handleResumeUserRequest(user, authData , result);
            if (result.code == 0) {
                session.setAttribute("user", user);
                user.resume(session);
                Room userLocation = user.getLocation();
                if (userLocation != null) {
                    userLocation.handleUserSessionResumed(user);
                }
                return true;
            }
        } // end if "user != null && user.paused"
        return false;
    }

    /*
     * calls on each timer tick
     */
    public void handleTimerTick(long currentTime) {
    	// The adaptor tick runs before any room. Rooms reporting isGhostRoom are dropped from
    	// HSQLDB, cleaned up and announced to the lobby with notify code 2. They are then removed
    	// through it.remove(), which deletes the map entry; the other rooms get their own tick.
    	// The null check covers a key removed by another thread between iteration and get.
    	adaptor.onTimerTick(currentTime);
        Set<String> keys = roomIdMap.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            Room room = (Room) roomIdMap.get(it.next().toString());
            if (room == null) {
                continue;
            }
            if(room.isGhostRoom(currentTime)){
                logWarning("Ghost Room id= "+room.getId());
                Util.removeRoomFromHSQLDB(room, apiKey);
                room.cleanUp();
                getPrimaryLobby().broadcastMessage(buildRoomNotify(room, (byte) 2));
                it.remove();
            }
            else{
                room.handleTimerTick(currentTime);
            }
            
        }
        // Billing is written only after strictly more than BILL_DB_INTERVAL ms. For example, with
        // billTime 1000 and an interval of 60000, a tick at 61000 does nothing, while one at 61001
        // writes and resets billTime to 61001.
        if((currentTime - billTime)>Constants.BILL_DB_INTERVAL){
            FileHandler.writeBillToDB(apiKey);
            billTime=currentTime;
        }
    }

    /**
     * Any exception escaping a branch, including JSON errors from a required field that is
     * missing, lands in the outer catch. It is answered with code 4 and the exception text, but
     * only when a user is bound to the session.
     */
    public void handleRequest(IoSession session, WarpRequestMessage request) {

        // The bytes are decoded with the platform default charset and parsed as JSON only for
        // payload type 2. For other types objPayLoad stays null, so branches that read it throw
        // and end in the outer catch.
        String reqPayload = new String(request.getPayLoad());
        User user = null;
        try {
            JSONObject objPayLoad = null;
            if (request.getPayLoadType() == 2) {
                objPayLoad = new JSONObject(reqPayload);
            }

            user = (User) session.getAttribute("user");
            if (user != null) {
                // Counted before dispatch, including requests that later fail.
                user.updateReceivedCounter();
            }

            switch (request.getRequestType()) {

                // These types are handed to the primary lobby unchanged.
                case 2:
                case 3:
                case 4:
                case 5:
                case 23:
                    Lobby lobby = getPrimaryLobby();
                    lobby.handleRequest(session, request);
                    break;

                case 6:

                    // maxUsers and name are required, since getInt/getString throw when they are
                    // absent; properties and turnTime are optional. properties is itself a JSON
                    // string, e.g. '{"map":"a"}', copied key by key into a HashMap. An empty
                    // string leaves prop null.
                    int maxUsers = objPayLoad.getInt("maxUsers");
                    String roomName = objPayLoad.getString("name");
                    String properties = objPayLoad.optString("properties", "");
                    int turnTime = objPayLoad.optInt("turnTime", 0);
                    Room room = null;
                    HashMap<String, Object> prop = null;
                    if (properties.length() > 0) {
                        prop = new HashMap<String, Object>();
                        JSONObject jsonObject = new JSONObject(properties);
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            prop.put(key, jsonObject.get(key)); //copy each property value into the map

                        }
                    }
                    // A positive turnTime selects TurnBasedRoom; zero or less builds a plain Room
                    // tied to the primary lobby. Either gets a new random id before the adaptor
                    // sees it.
                    if (turnTime > 0) {
                        room = new TurnBasedRoom(generateIdForRoom(), roomName, maxUsers, request.isAdminRequest(), prop, turnTime,this);
                    } else {
                        room = new Room(generateIdForRoom(), roomName, maxUsers, getPrimaryLobby(), request.isAdminRequest(), prop,this);
                    }
                    HandlingResult result = new HandlingResult();
                    // Admin requests skip the adaptor, so their outcome rests on the
                    // HandlingResult defaults.
                    if(!request.isAdminRequest()){
                        adaptor.handleCreateRoomRequest(user, room, result);
                    }
                    // Only on code 0 is the room bootstrapped and put into roomIdMap. Admin rooms
                    // are also stored in HSQLDB and reported through onAdminRoomAdded.
                    if (result.code == 0) {
                        room.bootstrap(apiKey);
                        roomIdMap.put(room.getId(), room);
                        if (request.isAdminRequest()) {
                            Util.addRoomInHSQLDB(room, apiKey);
                            adaptor.onAdminRoomAdded(room);
                        }
                        logWarning("Room Created: id= " + room.getId());
                    }
                    // Admin replies are encrypted by buildAdminResponse; other replies carry the
                    // adaptor's description. Either is sent through the bound user if there is
                    // one, otherwise written straight to the session.
                    if (result.sendResponse) {
                        if (request.isAdminRequest()) {
                            if (user != null) {
                                user.sendMessage(buildAdminResponse(request, room, result.code));
                            } else {
                                session.write(buildAdminResponse(request, room, result.code));
                            }
                        } else {
                            if (user != null) {
                                user.sendMessage(Util.buildResponse(request, room, result.code, result.description));
                            } else {
                                session.write(Util.buildResponse(request, room, result.code, result.description));
                            }
                        }
                    }
                    // Lobby members hear of the new room with notify code 1, only on success and
                    // only when sendNotification is set.
                    if ((result.code == 0) && result.sendNotification) {
                        getPrimaryLobby().broadcastMessage(buildRoomNotify(room, (byte) 1));
                    }

                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                case 20:
                case 21:

                    // The room is found by the payload "id". An unknown id gets code 2 through
                    // user.sendMessage, which needs a bound user.
                    String roomId = objPayLoad.getString("id");
                    room = (Room) roomIdMap.get(roomId);
                    if (room == null) {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
                    } else {
                        room.handleRequest(session, request);
                    }
                    break;

                case 11:
                    // Checks run in order. An unknown id gets code 2, and an admin room targeted
                    // by a non-admin request gets code 4. Otherwise the adaptor decides (admin
                    // requests skip it), and code 0 removes the room from the map before cleanUp.
                    roomId = objPayLoad.getString("id");
                    room = (Room) roomIdMap.get(roomId);
                    if (room == null) {
                        if (user != null) {
                            user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
                        } else {
                            session.write(Util.buildResponse(request, null, (byte) 2, ""));
                        }
                    } else {
                        if (room.isAdmin() && request.isAdminRequest() == false) {
                            if (user != null) {
                                user.sendMessage(Util.buildResponse(request, room, (byte) 4, ""));
                            } else {
                                session.write(Util.buildResponse(request, room, (byte) 4, ""));
                            }
                        } else {
                            result = new HandlingResult();
                            if(!request.isAdminRequest()){
                                adaptor.handleDeleteRoomRequest(user, room, result);
                            }
                            if (result.code == 0) {
                                roomIdMap.remove(roomId);
                                room.cleanUp();
                                logWarning("Room Deleted: id= " + room.getId());
                            }
                            // For admin requests the HSQLDB removal and onAdminRoomDeleted run
                            // whatever result.code holds.
                            if (request.isAdminRequest()) {
                                Util.removeRoomFromHSQLDB(room, apiKey);
                                adaptor.onAdminRoomDeleted(room);
                            }
                            if (result.sendResponse) {
                                if (request.isAdminRequest()) {
                                    if (user != null) {
                                        user.sendMessage(buildAdminResponse(request, room, result.code));
                                    } else {
                                        session.write(buildAdminResponse(request, room, result.code));
                                    }
                                } else {
                                    if (user != null) {
                                        user.sendMessage(Util.buildResponse(request, room, result.code, result.description));
                                    } else {
                                        session.write(Util.buildResponse(request, room, result.code, result.description));
                                    }
                                }
                            }
                            // Announced with notify code 2, the same code the ghost-room sweep
                            // uses.
                            if ((result.code == 0) && result.sendNotification) {
                                getPrimaryLobby().broadcastMessage(buildRoomNotify(room, (byte) 2));

                            }
                        }
                    }
                    break;

                case 12:
                case 13:
                case 31:
                case 35:
                case 36:
                case 66:
                case 67:
                case 68:

                    // These types act on the room or lobby the user is in. With no bound user or
                    // no location, TCP requests get code 3 and UDP requests get no reply.
                    if (user != null && user.getLocation() != null) {
                        user.getLocation().handleRequest(session, request);
                    } else {
                        if (!request.isUDP()) {
                            if (user != null) {
                                user.sendMessage(Util.buildResponse(request, null, (byte) 3, ""));
                            } else {
                                session.write(Util.buildResponse(request, null, (byte) 3, ""));
                            }
                        }
                    }
                    break;

                case 17:

                    // Admins get the encrypted id/name list written straight to the session; other
                    // users get the semicolon-joined id list.
                    if (request.isAdminRequest()) {
                        session.write(buildAdminAllRoomsResponse());
                    } else {
                        user.sendMessage(buildAllRoomsResponse());
                    }
                    break;

                case 18:
                    // Replies with every user name in the zone; needs a bound user.
                    user.sendMessage(buildAllUsersResponse());

                    break;

                case 19:
                    // Replies with the named user's info, or code 2 when no user has that name.
                    User forUser = (User) getUserByName(objPayLoad.getString("name"));
                    if (forUser != null) {
                        user.sendMessage(buildUserInfoResponse(forUser, request.getRequestType()));
                    } else {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
                    }
                    break;

                case 22:
                    forUser = (User) getUserByName(objPayLoad.getString("name"));
                    if (forUser != null) {
                        // Replaces the named user's custom data with the payload "data" string,
                        // then replies with that user's updated info.
                        forUser.setCustomData(objPayLoad.getString("data"));
                        user.sendMessage(buildUserInfoResponse(forUser, request.getRequestType()));
                    } else {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
                    }
                    break;

                case 24:
                    handleJoinRoomWithNUsers(objPayLoad, session, request, user);
                    break;
                case 25:
                    // Same room-by-id routing as the group above.
                    roomId = objPayLoad.getString("id");
                    room = (Room) roomIdMap.get(roomId);
                    if (room == null) {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
                    } else {
                        room.handleRequest(session, request);
                    }
                    break;
                case 27:

                    // Code 4 when the payload has no "properties"; code 2 when no room with a free
                    // place matches.
                    handleJoinWithProperties(objPayLoad, session, request, user);

                    break;
                case 28:

                    // Always code 4 with "deprecated"; nothing else happens.
                    user.sendMessage(Util.buildResponse(request, null, (byte) 4, "deprecated"));

                    break;
                case 29:
                    // The value must be a JSON object string; without the key the reply is code 4.
                    if (objPayLoad.has("properties")) {
                        String propJson = objPayLoad.optString("properties");
                        JSONObject propFilter = new JSONObject(propJson);
                        user.sendMessage(buildGetRoomWithPropertiesResponse(propFilter));
                    } else {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
                    }

                    break;

                case 30:

                    handlePrivateChat(session, request);

                    break;

                case 38:
                    // Both bounds must be present, otherwise code 4. Range is inclusive; see
                    // buildGetRoomInRangeResponse.
                    if (objPayLoad.has("maxUsers") && objPayLoad.has("minUsers")) {
                        int minUser = objPayLoad.optInt("minUsers", 0);
                        int maxUser = objPayLoad.optInt("maxUsers", 0);
                        user.sendMessage(buildGetRoomInRangeResponse(minUser, maxUser));
                    } else {
                        user.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
                    }
                    break;
                case 37:
                    handleJoinInRange(objPayLoad, session, request, user);
                    break;

                case 70:
                    try {
                        // Re-parses the payload itself and reads "roomId" rather than "id". Its
                        // own catch answers any failure with code 6, and a payload without
                        // "roomId" gets no reply.
                        String payload = new String(request.getPayLoad());
                        JSONObject json = new JSONObject(payload);
                        if (json.has("roomId")) {
                            roomId = json.getString("roomId");
                            room = (Room) roomIdMap.get(roomId);
                            if (room != null) {

                                room.handleRequest(session, request);
                            } else {
                                if (user != null) {
                                    user.sendMessage(new WarpResponseMessage((byte) 1,
                                            (byte) 2, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes()));
                                } else {

                                    session.write(new WarpResponseMessage((byte) 1,
                                            (byte) 2, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (user != null) {
                            user.sendMessage(new WarpResponseMessage((byte) 1,
                                    (byte) 6, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes()));
                        } else {

                            session.write(new WarpResponseMessage((byte) 1,
                                    (byte) 6, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes()));
                        }
                    }

                    break;
                case 69:
                    // After the RPC reply, control falls into default, which only breaks.
                    handleRPC(session, request, user, adaptor);

                default:  //Unknown request
                    break;
            }

        } catch (Exception e) {
            // Errors on a session with no bound user end here without a reply.
            if (user != null) {
                user.sendMessage(Util.buildResponse(request, null, (byte) 4, e.toString()));
            }
        }

    }
    
    /**
     * Util.executeRPC runs the request against the adaptor. A non-null result is parsed as JSON,
     * gets "appKey" added and is sent with code 0 and payload type 2. Null gives code 2, and any
     * exception (a non-JSON result included) gives code 4, each with an empty body. The reply goes
     * to the bound user if any, else to the session.
     */
    private void handleRPC(IoSession session, WarpRequestMessage request, User user,Object adapter) {
        WarpResponseMessage response;
        try {
            String resPayload = Util.executeRPC(request,adapter);

            if (resPayload != null) {
                JSONObject json = new JSONObject(resPayload);
                json.put("appKey", this.getAppKey());
                resPayload = json.toString();
                response = new WarpResponseMessage((byte) 1,
                        (byte) 0, request.getRequestType(), (byte) 0, (byte) 2, resPayload.getBytes().length, resPayload.getBytes());
            } else {
                response = new WarpResponseMessage((byte) 1,
                        (byte) 2, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes());
            }
        } catch (Exception e) {
            response = new WarpResponseMessage((byte) 1,
                    (byte) 4, request.getRequestType(), (byte) 0, (byte) 0, 0, "".getBytes());
        }

        if (user != null) {
            user.sendMessage(response);
        } else {
            session.write(response);
        }
    }

    public Lobby getPrimaryLobby() {
        // Null until initializeZone has stored the lobby, and again after cleanUp clears
        // lobbyIdMap.
        return lobbyIdMap.get(Constants.PRIMARY_LOBBY_ID);
    }

    private WarpResponseMessage buildUserInfoResponse(User user, byte reqCode) {
        // "name" and "custom" are always set and "locationId" only when the user is somewhere;
        // "isLobby" and "isPaused" appear only when true. isLobby compares the exact class, so a
        // Lobby subclass would not set it. On a JSON error, what was built so far is sent with
        // code 6.
        JSONObject objPayload = new JSONObject();
        byte resultCode = 0;
        try {
            objPayload.put("name", user.getName());
            if (user.getLocation() != null) {
                objPayload.put("locationId", user.getLocation().getId());
                if (Lobby.class == user.getLocation().getClass()) {
                    objPayload.put("isLobby", true);
                }
            }
            if (user.isPaused()) {
                objPayload.put("isPaused", true);
            }
            objPayload.put("custom", user.getCustomData());
        } catch (JSONException ex) {
            logError("Error in buildUserInfoResponse " + ex);
            resultCode = 6;
        }
        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                resultCode,
                reqCode,
                (byte) 0,
                (byte) 2, objPayload.toString().getBytes().length, objPayload.toString().getBytes());
        return response;
    }

    private WarpResponseMessage buildAdminAllRoomsResponse() {

        // Each room adds an {id, name} object. The array text is encrypted with AesHelper under
        // AppConfig.AdminPassword, and the length field is that of the encrypted string's bytes. A
        // room whose puts fail is still added, as a partial object.
        JSONArray jsonArr = new JSONArray();
        Iterator<IRoom> it = roomIdMap.values().iterator();
        IRoom room;
        while (it.hasNext()) {
            room = it.next();
            JSONObject objPayload = new JSONObject();
            try {
                objPayload.put("id", room.getId());
                objPayload.put("name", room.getName());
            } catch (JSONException ex) {
                logError("Error in buildAllRoomsResponse " + ex);

            }
            jsonArr.put(objPayload);

        }
        String strPayload = jsonArr.toString();
        strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                (byte) 0,
                (byte) 17,
                (byte) 0,
                (byte) 2, strPayload.toString().getBytes().length, strPayload.toString().getBytes());
        return response;
    }

    private WarpResponseMessage buildAllRoomsResponse() {

        // Ids are joined with a trailing ';', e.g. rooms 12 and 34 give "12;34;" or "34;12;",
        // since ConcurrentHashMap order is unspecified. No rooms give an empty string.
        String roomIds = "";
        Iterator<IRoom> it = roomIdMap.values().iterator();
        IRoom room;
        while (it.hasNext()) {

            room = it.next();
            roomIds = roomIds.concat(room.getId() + ";");


        }
        JSONObject objPayload = new JSONObject();
        try {

            objPayload.put("ids", roomIds);
        } catch (JSONException ex) {
            logError("Error in buildAllRoomsResponse " + ex);

        }
        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                (byte) 0,
                (byte) 17,
                (byte) 0,
                (byte) 2, objPayload.toString().getBytes().length, objPayload.toString().getBytes());
        return response;
    }

    private WarpResponseMessage buildGetRoomInRangeResponse(int minUsers, int maxUsers) {

        // Lists rooms whose user count lies in [minUsers, maxUsers], keyed by id with name,
        // maxUsers and owner; e.g. min 2, max 4 takes rooms with 2, 3 or 4 users. After
        // MATCH_MAKING_RESULT_SIZE entries, one more match sets code 7 and stops, so code 7
        // appears only when matches exceed the limit. A JSON error replaces the whole reply with
        // code 6.
        JSONObject objPayload = new JSONObject();
        byte resultCode = 0;
        int matchCount = 0;
        Room room;
        for (String key : roomIdMap.keySet()) {
            room = (Room) roomIdMap.get(key);
            try {
                if ((room.getUserCount() >= minUsers) && (room.getUserCount() <= maxUsers)) {
                    if (matchCount < Constants.MATCH_MAKING_RESULT_SIZE) {
                        JSONObject detail = new JSONObject();
                        detail.put("name", room.getName());
                        detail.put("maxUsers", room.getMaximumUsers());
                        detail.put("owner", room.getOwner());
                        objPayload.put(room.getId(), detail);
                        matchCount++;
                    } else {
                        resultCode = 7;
                        break;
                    }
                }

            } catch (JSONException jsonException) {
                logError(jsonException.getMessage());
                return buildErrorResponse((byte) 38, (byte) 6);
            }
        }

        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                resultCode,
                (byte) 38,
                (byte) 0,
                (byte) 2, objPayload.toString().getBytes().length, objPayload.toString().getBytes());
        return response;
    }

    private WarpResponseMessage buildGetRoomWithPropertiesResponse(JSONObject properties) {

        // Same shape and limit handling as the range listing, but a room qualifies when
        // hasMatchingProperties accepts the filter; errors give code 6 for type 29.
        JSONObject objPayload = new JSONObject();
        byte resultCode = 0;
        int matchCount = 0;
        Room room;
        for (String key : roomIdMap.keySet()) {
            room = (Room) roomIdMap.get(key);
            try {
                if (room.hasMatchingProperties(properties)) {
                    if (matchCount < Constants.MATCH_MAKING_RESULT_SIZE) {
                        JSONObject detail = new JSONObject();
                        detail.put("name", room.getName());
                        detail.put("maxUsers", room.getMaximumUsers());
                        detail.put("owner", room.getOwner());
                        objPayload.put(room.getId(), detail);
                        matchCount++;
                    } else {
                        resultCode = 7;
                        break;
                    }
                }

            } catch (JSONException jsonException) {
                logError(jsonException.getMessage());
                return buildErrorResponse((byte) 29, (byte) 6);
            }
        }

        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                resultCode,
                (byte) 29,
                (byte) 0,
                (byte) 2, objPayload.toString().getBytes().length, objPayload.toString().getBytes());
        return response;
    }

    private WarpResponseMessage buildAllUsersResponse() {
        // Names are joined like room ids, with a trailing ';'. An empty map logs an error but
        // still replies with an empty "names" string.
        String userNames = "";
        Iterator<IUser> it = userNameMap.values().iterator();
        if (userNameMap.size() <= 0) {
            logError("userNameMap is empty!");
        }
        IUser user;
        while (it.hasNext()) {

            user = it.next();
            userNames = userNames.concat(user.getName() + ";");

        }
        JSONObject objPayload = new JSONObject();
        try {
            objPayload.put("names", userNames);
        } catch (JSONException ex) {
            logError("Error in buildAllUsersResponse " + ex);
        }

        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                (byte) 0,
                (byte) 18,
                (byte) 0,
                (byte) 2, objPayload.toString().getBytes().length, objPayload.toString().getBytes());
        return response;
    }

    /**
     * The room's id, name and maxUsers are sent encrypted, with "owner" always empty; a null room
     * gives an encrypted "{}". Result code and request type come from the caller.
     */
    private WarpResponseMessage buildAdminResponse(WarpRequestMessage request, Room room, byte code) {
        JSONObject objPayload = new JSONObject();
        if (room != null) {
            try {
                objPayload.put("id", room.getId());
                objPayload.put("name", room.getName());
                objPayload.put("maxUsers", room.getMaximumUsers());
                objPayload.put("owner", "");
            } catch (JSONException ex) {
                logError("Error in buildAdminResponse " + ex);

            }
        }
        String strPayload = objPayload.toString();
        strPayload = AesHelper.encrypt(AppConfig.AdminPassword, strPayload);
        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                code,
                request.getRequestType(),
                (byte) 0,
                (byte) 2, strPayload.getBytes().length, strPayload.getBytes());
        return response;
    }

    private String generateIdForRoom() {
        // A non-negative int below Integer.MAX_VALUE, as decimal text such as "48213".
        Integer id = randomGenerator.nextInt(Integer.MAX_VALUE);
        return id.toString();
    }

    protected WarpNotifyMessage buildRoomNotify(Room room, byte code) {
        // The code argument becomes the notify's first byte: callers pass 1 after creation and 2
        // after deletion. The payload matches buildAdminResponse but is not encrypted.
        JSONObject objPayload = new JSONObject();
        try {
            objPayload.put("id", room.getId());
            objPayload.put("name", room.getName());
            objPayload.put("maxUsers", room.getMaximumUsers());
            objPayload.put("owner", "");
        } catch (JSONException ex) {
            logError("Error in buildRoomNotify " + ex);

        }
        String strPayload = objPayload.toString();
        WarpNotifyMessage notify = new WarpNotifyMessage(code, (byte) 2, (byte) 0, (byte) 2, strPayload.getBytes().length, strPayload.getBytes());
        return notify;
    }

    protected void handlePrivateChat(IoSession session, WarpRequestMessage request) {
        // The sender comes from the session attribute and the recipient from the payload "to".
        // Unknown recipients give code 2 and paused ones code 10, both without the adaptor.
        // Otherwise the adaptor decides, and the recipient is notified only on code 0 with
        // sendNotification. The sender always gets the adaptor's result, and any exception gives
        // the sender code 4.
        User sendingUser = (User) session.getAttribute("user");
        try {
            JSONObject reqPayload = new JSONObject(new String(request.getPayLoad()));
            String toUserName = reqPayload.optString("to");
            User toUser = (User) userNameMap.get(toUserName);
            if (toUser == null) {
                sendingUser.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
            } else {
                if (toUser.isPaused()) {
                    sendingUser.sendMessage(Util.buildResponse(request, null, (byte) 10, ""));
                } else {
                    HandlingResult result = new HandlingResult();
                    adaptor.handlePrivateChatRequest(sendingUser, toUser, result);
                    if ((result.code == 0) && result.sendNotification) {
                        WarpNotifyMessage pvtNotification = buildPrivateChatNotify(request, sendingUser.getName());
                        toUser.sendMessage(pvtNotification);
                    }
                    sendingUser.sendMessage(Util.buildResponse(request, sendingUser.getLocation(), result.code, result.description));
                }
            }
        } catch (Exception e) {
            sendingUser.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
        }
    }

    protected void handleJoinRoomWithNUsers(JSONObject objPayLoad, IoSession session, WarpRequestMessage request, User user) {

        boolean matchFound = false;
        if (objPayLoad.has("userCount")) {
            int users = objPayLoad.optInt("userCount");
            Room room;
            for (String key : roomIdMap.keySet()) {
                room = (Room) roomIdMap.get(key);
                if ((room.getUserCount() == users) && (room.getMaximumUsers() > users)) {
                    matchFound = true;
                    room.handleRequest(session, request);
                    break;
                }
            }
        } else {
            user.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
            return;
        }
        if (!matchFound) {
            user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
        }
    }

    protected void handleJoinInRange(JSONObject objPayLoad, IoSession session, WarpRequestMessage request, User user) {
        // Candidates are rooms whose capacity exceeds both bounds and whose user count lies in
        // [minUsers, maxUsers]. The fullest wins when maxPreferred is true, else the emptiest, and
        // ties keep the first seen. Example: min 1, max 3, preferring max: A at 2/5 and B at 3/6
        // qualify, C at 1/3 does not (capacity not above 3), so B is joined. Any missing key gives
        // code 4; no candidate gives code 2.
        boolean matchFound = false;
        if (objPayLoad.has("maxUsers") && objPayLoad.has("minUsers") && objPayLoad.has("maxPreferred")) {
            int minUsers = objPayLoad.optInt("minUsers");
            int maxUsers = objPayLoad.optInt("maxUsers");
            boolean maxPreferred = objPayLoad.optBoolean("maxPreferred");
            Room room;
            Room bestRoom = null;
            int bestCount = -1;
            for (String key : roomIdMap.keySet()) {
                room = (Room) roomIdMap.get(key);
                if ((room.getMaximumUsers() > minUsers) && (room.getMaximumUsers() > maxUsers)) {
                    if ((room.getUserCount() >= minUsers) && (room.getUserCount() <= maxUsers)) {
                        matchFound = true;
                        if ((bestCount == -1) && (bestRoom == null)) {
                            bestCount = room.getUserCount();
                            bestRoom = room;
                        } else {
                            if ((maxPreferred) && (bestCount < room.getUserCount())) {
                                bestCount = room.getUserCount();
                                bestRoom = room;
                            } else if ((!maxPreferred) && (bestCount > room.getUserCount())) {
                                bestCount = room.getUserCount();
                                bestRoom = room;
                            }
                        }
                    }
                }
            }
            if (matchFound) {
                bestRoom.handleRequest(session, request);
            }
        } else {
            user.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
            return;
        }
        if (!matchFound) {
            user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
        }
    }

    protected void handleJoinWithProperties(JSONObject objPayLoad, IoSession session, WarpRequestMessage request, User user) throws JSONException {
        // The string is parsed into a filter unless it is literally "N/A", in which case null goes
        // to hasMatchingProperties. The first matching room with a free place handles the request.
        // A parse error propagates to handleRequest's catch.
        boolean match_found = false;
        if (objPayLoad.has("properties")) {
            String properties = objPayLoad.optString("properties", "N/A");
            JSONObject jsonProperties = null;
            if (!properties.equals("N/A")) {
                jsonProperties = new JSONObject(properties);
            }
            Room room;
            for (String key : roomIdMap.keySet()) {
                room = (Room) roomIdMap.get(key);
                if (room.hasMatchingProperties(jsonProperties)) {
                    if (room.getUserCount() < room.getMaximumUsers()) {
                        match_found = true;
                        room.handleRequest(session, request);
                        break;
                    }
                }
            }
        } else {
            user.sendMessage(Util.buildResponse(request, null, (byte) 4, ""));
            return;
        }
        if (!match_found) {
            user.sendMessage(Util.buildResponse(request, null, (byte) 2, ""));
        }
    }

    protected WarpNotifyMessage buildPrivateChatNotify(WarpRequestMessage chatRequest, String sender) {
        // Notify code 12 carries the sender name and the request's "chat" text. If the payload is
        // not JSON or lacks "chat", the error is logged and null is returned.
        JSONObject objPayload = new JSONObject();
        try {
            JSONObject reqPayload = new JSONObject(new String(chatRequest.getPayLoad()));
            objPayload.put("sender", sender);
            objPayload.put("chat", reqPayload.getString("chat"));
            String strPayload = objPayload.toString();
            WarpNotifyMessage notify = new WarpNotifyMessage((byte) 12, (byte) 2, (byte) 0, (byte) 2, strPayload.getBytes().length, strPayload.getBytes());
            return notify;
        } catch (JSONException ex) {
            logError(ex.getMessage());
            return null;
        }
    }

    private WarpResponseMessage buildErrorResponse(byte requestType, byte errorCode) {

        WarpResponseMessage response = new WarpResponseMessage(
                (byte) 1,
                errorCode,
                requestType,
                (byte) 0,
                (byte) 0, "".getBytes().length, "".getBytes());
        return response;
    }

    private void prepAppLoggers() {
        // Attaches a file appender on "Logs/<apiKey>.log", with a "date - message" pattern, to the
        // logback logger named by the app key. The encoder and appender are each started after
        // their context and settings are set, as logback needs before use. Additivity off keeps
        // these lines out of the root logger's appenders, and the level follows
        // AppConfig.LOG_LEVEL. Failures are reported through java.util.logging.
        try {
            LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

            PatternLayoutEncoder patternLayoutEncoder = new PatternLayoutEncoder();
            patternLayoutEncoder.setPattern("%d - %m%n");
            patternLayoutEncoder.setContext(loggerContext);
            patternLayoutEncoder.start();

            FileAppender<ILoggingEvent> fileAppender = new FileAppender();
            fileAppender.setFile("Logs/" + apiKey + ".log");
            fileAppender.setEncoder(patternLayoutEncoder);
            fileAppender.setContext(loggerContext);
            fileAppender.start();

            appLogger = (Logger) LoggerFactory.getLogger(apiKey);
            appLogger.addAppender(fileAppender);
            appLogger.setLevel(AppConfig.LOG_LEVEL);
            appLogger.setAdditive(false); /* set to true if root should log too */

        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void logInfo(String s) {
        // The three log methods share this lazy setup, so the first message at any level opens the
        // file; SLF4J fills the {} placeholder.
        if (appLogger == null) {
            prepAppLoggers();
        }

        appLogger.info("INFO: {}", s);
    }

    public void logWarning(String s) {
        if (appLogger == null) {
            prepAppLoggers();
        }

        appLogger.warn("WARNING: {}", s);
    }

    public void logError(String s) {
        if (appLogger == null) {
            prepAppLoggers();
        }

        appLogger.error("ERROR: {}", s);
    }
    
    @Override
    public void setAdaptor(BaseZoneAdaptor adaptor) {
        // Null is ignored. A call made before bootStrap is overwritten by initializeZone.
        if(adaptor!=null){
            this.adaptor=adaptor;
        }
    }

	@Override
	public Collection<IRoom> getRooms() {
		// Read-only views over the live maps rather than copies, so later changes show through
		// them.
		return Collections.unmodifiableCollection(roomIdMap.values());
	}

	@Override
	public Collection<IUser> getUsers() {
		return Collections.unmodifiableCollection(userNameMap.values());
	}

	@Override
	public void removeUser(IUser user) {
		// Only User instances are removed. Unlike handleUserSessionClosed, this does not call
		// adaptor.onUserRemoved.
		if(user!=null&&User.class.isInstance(user)){
			removeUserInternal((User)user);
		}
		
	}

	@Override
	public IRoom createRoom(String name, int maxUsers, HashMap<String, Object> properties) {
		// Server-side creation: non-admin, with no adaptor check, lobby notification or HSQLDB
		// write. The room is bootstrapped before it enters the map.
		Room room = new Room(generateIdForRoom(), name, maxUsers, getPrimaryLobby(), false, properties,this);
        room.bootstrap(apiKey);
        roomIdMap.put(room.getId(), room);
		return room;
	}


	@Override
	public ITurnBasedRoom createTurnRoom(String name, int maxUsers, HashMap<String, Object> properties, int turnTime) {
		// Same as createRoom, but a turn-based room is not given the primary lobby.
		TurnBasedRoom room=  new TurnBasedRoom(generateIdForRoom(), name, maxUsers, false, properties, turnTime,this);
        room.bootstrap(apiKey);
        roomIdMap.put(room.getId(), room);
		return room;
	}

	@Override
	public boolean deleteRoom(String roomId) {
		// False for an unknown id. Otherwise the room leaves the map before cleanUp, with no lobby
		// notification and no HSQLDB change.
		Room room = (Room) roomIdMap.get(roomId);
         if (room == null) {
             return false;
         } 
       	 roomIdMap.remove(roomId);
       	 room.cleanUp();
		return true;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getSecret() {
		return this.secret;
	}
	
	@Override
	public void sendAddUserResponse(final IUser user, byte result , final String description) {
		// Completes a login once the adaptor has decided. On result 0, an earlier user with the
		// same name is evicted as in handleUserSessionOpened. The session then gets zone, user and
		// a new session id, the user is registered in userNameMap and SessionStore, and the auth
		// response carries that id. Any other result is sent with session id 0 and the session is
		// closed; close(false) lets MINA flush the queued auth response first.
		User pendingUser = (User) user;
		IoSession pendingSession = pendingUser.getSession();
		if (result == 0) {
			User oldUser = (User) userNameMap.get(user.getName());
			if (oldUser != null) {
				// disconnects earlier user which is using same name
				WarpResponseMessage authResponse = Util.buildAuthResponse((byte) 1, 0,"new user accepted");
				oldUser.sendMessage(authResponse);
				removeUserInternal(oldUser);
			}
			int newSessionId = Util.getNewSessionId();
			pendingSession.setAttribute("zone", this);
			pendingSession.setAttribute("user", user);
			pendingSession.setAttribute("sessionid", newSessionId);
			userNameMap.put(user.getName(), user);
			SessionStore.addLiveSession(newSessionId, pendingSession);
			WarpResponseMessage authResponse = Util.buildAuthResponse(result,newSessionId, description);
			pendingUser.sendMessage(authResponse);
		}
		else{
			WarpResponseMessage authResponse = Util.buildAuthResponse(result,0, description);
			pendingUser.sendMessage(authResponse);
			pendingSession.close(false);
		}
	}

}
