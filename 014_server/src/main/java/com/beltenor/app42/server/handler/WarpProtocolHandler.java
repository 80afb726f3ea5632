/*
 * Handles each connection of the network server: decoded WarpRequestMessage objects arrive here
 * and are routed to one of three paths. Admin requests are AES-decrypted with the admin password,
 * checked against a signature and a five-minute clock window, and then create, delete, list or
 * license zones. Requests from the configured master host go to the MasterServer singleton. Client
 * requests must first authenticate with type 1, which stores the zone and a session id on the
 * session and registers it in SessionStore; later requests are forwarded to that zone. Session
 * attributes ("zone", "sessionid", "keepalive", "recoverytime", "signout", "pauseexpire",
 * "udpSession") link these paths to sessionClosed, sessionIdle and the periodic timer tick that
 * expires paused sessions. bootstrap must run at startup to load stored zones and start the timer.
 */
package com.beltenor.app42.server.handler;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.AppWarpServer;
import com.beltenor.app42.server.Constants;
import com.beltenor.app42.server.LicensePolicy;
import com.beltenor.app42.server.SessionStore;
import com.beltenor.app42.server.domain.User;
import com.beltenor.app42.server.domain.Zone;
import com.beltenor.app42.server.idomain.Address;
import com.beltenor.app42.server.idomain.BaseServerAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.AesHelper;
import com.beltenor.app42.server.util.Util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarpProtocolHandler extends IoHandlerAdapter {
    /**
     * Live zones keyed by their app key. The synchronized wrapper makes single get, put and remove
     * calls atomic, but iterating its keySet needs a lock on the map itself, which handleTimerTick
     * takes.
     */
    private final Map<String, Zone> apiKeyZoneMap = Collections.synchronizedMap(new HashMap<String, Zone>());
    /**
     * Stays null until startLoopTimer creates it, and is never replaced after that.
     */
    private Timer LoopTimer;
    /**
     * Receives onZoneCreated and onZoneDeleted callbacks; the constructor makes sure it is never
     * null.
     */
    private BaseServerAdaptor adaptor;

    /**
     * A null adaptor is replaced by a plain BaseServerAdaptor, so the zone callbacks below can be
     * called without a null check.
     */
    public WarpProtocolHandler(BaseServerAdaptor adaptor) {
        if (adaptor != null) {
            this.adaptor = adaptor;
        } else {
            this.adaptor = new BaseServerAdaptor();
        }
    }

    /**
     * Logs to the zone's log when the session has been authenticated and so carries a "zone"
     * attribute, otherwise to the global log. close(true) drops any pending writes, and
     * sessionClosed then runs the pause or close logic.
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Zone zone = (Zone) session.getAttribute("zone");
        if (zone != null) {
            zone.logWarning("exceptionCaught cause " + cause.getMessage() + " remote " + session.getRemoteAddress().toString());
        } else {
            Util.logWarning("exceptionCaught cause " + cause.getMessage() + " remote " + session.getRemoteAddress().toString());
        }
        session.close(true);
    }

    /**
     * Dispatch order is admin first, then master server, then the client request type. An
     * exception thrown by any branch lands in the catch below, which replies with result 4 for the
     * request type and closes the session once that reply is flushed.
     */
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        WarpRequestMessage request = (WarpRequestMessage) message;
        try {
            if (request.isAdminRequest()) {
                handleAdminRequest(session, request);
                return;
            }
            if (request.isMasterServerRequest()) {
                // A master request from any other host, or sent while the license is invalid, gets
                // no reply and its session is closed at once.
                if (isMasterServerValid(session)) {
                    handleMasterServerRequest(session, request);
                } else {
                    Util.logInfo("isMasterServerValid: Not a valid master");
                    session.close(true);
                }
                return;
            }
            byte requestType = request.getRequestType();
            switch (requestType) {

                // Type 1 authenticates the session and may resume a paused one; every type in the
                // list below depends on it having run first.
                case 1: {
                    handleAuthRequest(session, request);
                }
                break;
                // Requests forwarded to the zone once the session is authenticated
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 35:
                case 36:
                case 37:
                case 38:
                case 62:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70: {
                    // A session with no session id can only go on if the message is UDP and a live
                    // session with the same id exists on the same remote IP. That live session
                    // then replaces the local variable, so the zone sees the authenticated
                    // connection. Otherwise the request is dropped with no reply.
                    if (!session.containsAttribute("sessionid")) {
                        session = getAuthenticatedSession(request, session);
                        if (session == null) {
                            break;
                        }
                    }
                    // The id in the message must match the one given at authentication. A mismatch
                    // gets an auth response with code 1, but the session stays open.
                    if (request.getSessionId() != (Integer) session.getAttribute("sessionid")) {
                        WarpResponseMessage authResponse = Util.buildAuthResponse((byte) 1, 0, "Session Id expected");
                        Util.logError("Session Id expected " + session.getAttribute("sessionid"));
                        session.write(authResponse);
                        return;
                    }
                    Zone zone = (Zone) session.getAttribute("zone");
                    zone.handleRequest(session, request);
                }
                break;
                case 14:
                    // Type 14 is sign-out. The "signout" attribute is set before closing so
                    // sessionClosed ends the user session for good instead of pausing it, even
                    // when a recovery time was requested.
                    User user = (User) session.getAttribute("user");
                    if (user != null) {
                        user.updateReceivedCounter();
                    }
                    session.setAttribute("signout");
                    session.close(true);
                    break;

                // Type 63 gets an empty success reply and nothing else.
                case 63:
                    session.write(buildZoneResponse((byte) 0, (byte) 63, null));
                    break;
                // Types 64 and 65 form the UDP handshake: 64 only checks that a matching
                // authenticated session exists, and 65 binds the UDP session to it.
                case 64:
                    setupUdpPortAttribute(request, session);
                    break;
                case 65:
                    ackUdpPortAttribute(request, session);
                    break;
                default:
                    // Unknown types reach the catch block, so the client gets result 4 and the
                    // session closes.
                    throw (new Exception("Invalid request type " + requestType));

            }

        } catch (Exception e) {
            session.write(buildZoneResponse((byte) 4, request.getRequestType(), null));
            Util.logError("Exception in message received: " + ExceptionUtils.getStackTrace(e) + " \nClosing session " + session.toString());
            session.close(false);
        }
    }

    /**
     * Replies on the UDP session itself: 0 if a live authenticated session matches the message's
     * id and remote IP, 4 if not. It does not store anything; the binding happens in
     * ackUdpPortAttribute.
     */
    private void setupUdpPortAttribute(WarpRequestMessage request, IoSession udpSession) {
        IoSession session = getAuthenticatedSession(request, udpSession);
        if (session != null) {
            udpSession.write(buildUDPResponse((byte) 0, (byte) 64));
        } else {
            udpSession.write(buildUDPResponse((byte) 4, (byte) 64));
        }
    }

    /**
     * Stores the UDP session on the matching authenticated session under "udpSession". There is no
     * reply either way, and a message that matches nothing is ignored.
     */
    private void ackUdpPortAttribute(WarpRequestMessage request, IoSession udpSession) {
        IoSession assocAuthSession = getAuthenticatedSession(request, udpSession);
        if (assocAuthSession != null) {
            assocAuthSession.setAttribute("udpSession", udpSession);
        }
    }

    /**
     * The payload is always empty, so the length field is 0.
     */
    private WarpResponseMessage buildUDPResponse(byte resultCode, byte responseType) {
        String payLoad = "";
        return new WarpResponseMessage((byte) 1, resultCode, responseType, (byte) 0, (byte) 0, payLoad.getBytes().length, payLoad.getBytes());
    }

    /**
     * Returns a session only for UDP messages, and only when a live session is registered under
     * the message's session id. Only the IP addresses are compared, not the ports, so a TCP and a
     * UDP connection from one host on different ports match. In every other case it returns null.
     */
    private IoSession getAuthenticatedSession(WarpRequestMessage msg, IoSession udpSession) {
        if (msg.isUDP()) {
            Integer sessionid = msg.getSessionId();
            IoSession authSession = SessionStore.getLiveSession(sessionid);
            if (authSession != null) {
                InetAddress authAddress = ((InetSocketAddress) authSession.getRemoteAddress()).getAddress();
                InetAddress udpAddress = ((InetSocketAddress) udpSession.getRemoteAddress()).getAddress();
                if (authAddress.equals(udpAddress)) {
                    return authSession;
                }
            }
        }
        return null;
    }

    /**
     * The decrypted text is written back into the request so that a zone handling it in the
     * default branch sees plaintext. A missing timeStamp, user or signature field makes getString
     * throw JSONException, which messageReceived turns into result 4 and a closed session. The
     * signature is recomputed over the apiKey, timeStamp, user and version fields only.
     */
    private void handleAdminRequest(IoSession session, WarpRequestMessage request) throws JSONException {
        String payLoadMsg = new String(request.getPayLoad());
        payLoadMsg = AesHelper.decrypt(AppConfig.AdminPassword, payLoadMsg);
        request.setPayLoad(payLoadMsg.getBytes());
        request.setPayLoadSize(payLoadMsg.getBytes().length);
        JSONObject authObj = new JSONObject(payLoadMsg);
        String apiKey = authObj.optString("apiKey");
        String timeStamp = authObj.getString("timeStamp");
        String user = authObj.getString("user");
        String version = authObj.optString("version");
        HashMap params = new HashMap();
        params.put("apiKey", apiKey);
        params.put("timeStamp", timeStamp);
        params.put("user", user);
        params.put("version", version);
        String requestSignature = authObj.getString("signature");
        String ourSignature = Util.sign(AppConfig.AdminPassword, params);
        Util.logInfo("Admin Request type = " + request.getRequestType() + " ApiKey= " + apiKey);
        // The timeStamp (milliseconds since the epoch) must lie within five minutes of now, so a
        // captured request can't be sent again later.
        if (!requestSignature.equals(ourSignature) || !user.equals(AppConfig.AdminUsername)
                || Math.abs(System.currentTimeMillis() - authObj.optLong("timeStamp")) > 5 * 60 * 1000) {
            // A bad signature, wrong user or stale timestamp all get the same result 1 with an
            // empty payload, and the session stays open.
            WarpResponseMessage authResponse = buildZoneResponse((byte) 1, request.getRequestType(), null);
            session.write(authResponse);
            return;
        }
        // The zone may be null here; each case decides whether that is an error.
        Zone zone = getZoneFromApiKey(apiKey);
        switch (request.getRequestType()) {
            // Creation refuses with result 4 if the apiKey in the request already names a zone.
            // The new zone gets freshly generated credentials, not that apiKey.
            case 15:
                if (zone != null) {
                    session.write(buildZoneResponse((byte) 4, (byte) 15, null));
                    break;
                }
                // UUID.toString is 36 characters, so this cut always happens. The kept 20
                // characters include the hyphens at positions 8, 13 and 18.
                String key = UUID.randomUUID().toString();
                if (key.length() > 20) {
                    key = key.substring(0, 20);
                }
                String secret = UUID.randomUUID().toString();
                if (secret.length() > 20) {
                    secret = secret.substring(0, 20);
                }
                String AppName = authObj.optString("AppName");
                // The database row is written first. If the zone then fails to bootstrap, the row
                // is removed again, so a failure leaves neither a row nor a map entry and replies
                // 6.
                if (!Util.addZoneToHSQLDB(key, secret, AppName)) {
                    WarpResponseMessage zoneResponse = buildZoneResponse((byte) 6, (byte) 15, null);
                    session.write(zoneResponse);
                    return;
                }
                zone = new Zone(key, secret, AppName);
                if (!zone.bootStrap()) {
                    Util.removeZoneFromHSQLDB(key);
                    session.write(buildZoneResponse((byte) 6, (byte) 15, null));
                    break;
                }
                // Only a fully bootstrapped zone becomes visible to clients. The reply carries its
                // encrypted AppKey, AppName and Secret so the admin learns the generated
                // credentials.
                apiKeyZoneMap.put(key, zone);
                session.write(buildZoneResponse((byte) 0, (byte) 15, zone));
                adaptor.onZoneCreated(zone);
                break;
            // Deletion replies 2 for an unknown key. Otherwise the database row goes first, then
            // the zone is cleaned up and unmapped, and the reply still carries the deleted zone's
            // credentials.
            case 16:
                if (zone == null) {
                    session.write(buildZoneResponse((byte) 2, (byte) 16, null));
                    break;
                }
                Util.removeZoneFromHSQLDB(apiKey);
                zone.cleanUp();
                apiKeyZoneMap.remove(apiKey);
                session.write(buildZoneResponse((byte) 0, (byte) 16, zone));
                adaptor.onZoneDeleted(zone);
                break;
            // Type 60 gets an empty success reply.
            case 60: {
                session.write(buildZoneResponse((byte) 0, request.getRequestType(), null));
            }
            break;
            case 59:
                session.write(buildLiveZonesResponse());
                break;
            case 61:
                session.write(buildLiveStatsResponse());
                break;
            // The result code from updateLicense is passed to the client unchanged. Only on 0 does
            // the reply carry the policy JSON, and that JSON is not encrypted, unlike the zone
            // replies.
            case 80:
                String license = authObj.optString("license_key");
                byte code = AppWarpServer.updateLicense(license);
                String licenseUpdateJSON = "";
                if (code == 0)
                    licenseUpdateJSON = LicensePolicy.getInstance().getJSONString();

                WarpResponseMessage licenseResponse = new WarpResponseMessage((byte) 1, code, (byte) 80, (byte) 1, (byte) 2, licenseUpdateJSON.getBytes().length, licenseUpdateJSON.getBytes());
                session.write(licenseResponse);
                break;
            // Returns the current license policy as plain JSON, with result 0.
            case 81:
                String licenseJSON = LicensePolicy.getInstance().getJSONString();
                WarpResponseMessage licenseGetResponse = new WarpResponseMessage((byte) 1, (byte) 0, (byte) 81, (byte) 1, (byte) 2, licenseJSON.getBytes().length, licenseJSON.getBytes());
                session.write(licenseGetResponse);
                break;
            // The result of releasing the given license key is returned as the result code, with
            // an empty payload.
            case 82:
                String license_key = authObj.optString("license_key");
                byte unlinkResult = AppWarpServer.releaseOtherLicense(license_key);
                WarpResponseMessage unlinkResponse = new WarpResponseMessage((byte) 1, unlinkResult, (byte) 82, (byte) 1, (byte) 0, "".getBytes().length, "".getBytes());
                session.write(unlinkResponse);
                break;
            // Any other admin type needs an existing zone and is passed to it with the decrypted
            // payload; an unknown key gets result 2.
            default:
                if (zone == null) {
                    WarpResponseMessage authResponse = buildZoneResponse((byte) 2, request.getRequestType(), null);
                    session.write(authResponse);
                    return;
                }
                zone.handleRequest(session, request);
                break;
        }
    }

    /**
     * Checks run in a fixed order: CCU limit, zone exists, resume of a paused session, unknown
     * nonzero session id, username validity, then the zone's own decision. Each failure writes its
     * auth response and then calls close(false) so the response is flushed first. The "wscodec"
     * filter is removed unless the session is flagged isWEB.
     */
    private void handleAuthRequest(IoSession session, WarpRequestMessage request) throws JSONException {
        if (session.getFilterChain().contains("wscodec")) {
            if (!(Boolean) session.getAttribute("isWEB", false)) {
                session.getFilterChain().remove("wscodec");
            }
        }
        String payLoadMsg = new String(request.getPayLoad());
        JSONObject authObj = new JSONObject(payLoadMsg);
        Util.logInfo("handleAuthRequest Payload received for user " + authObj.optString("user"));
        String appKey = authObj.getString("apiKey");
        String user = authObj.getString("user");
        WarpResponseMessage authResponse = null;
        String authData = authObj.optString("authData");
        Zone zone = getZoneFromApiKey(appKey);
        // This check comes first, so resume attempts are refused at the limit too. For example,
        // with a limit of 100 and 100 users across all zones, 100 < 100 is false and the client
        // gets code 7.
        if (!isCCUWithinLimit()) {
            authResponse = Util.buildAuthResponse((byte) 7, 0, "CCU Limit Reached");
            Util.logError("Failed Auth. CCU Limit Reached");
            session.write(authResponse);
            session.close(false);
            return;
        } else if (zone == null) {
            authResponse = Util.buildAuthResponse((byte) 2, 0, "zone not found");
            Util.logWarning("Failed Auth. Zone for " + appKey + " does not exist");
            session.write(authResponse);
            session.close(false);
            return;
        }
        // A nonzero id that is still in the paused map resumes the session on this new connection.
        // The entry is removed before the zone decides, so it is gone whether the resume succeeds
        // or not. On success the old session id is kept and re-registered as live.
        if (SessionStore.authenticatedPausedSessions.remove(request.getSessionId()) != null) {
            if (zone.handleUserSessionResumed(user, session, authData)) {
                Util.setSessionAttributes(session, request.getSessionId(), zone, authObj.optInt("keepalive", Constants.IDLE_TIMEOUT_DEFAULT), authObj.optInt("recoverytime", 0));
                Util.logInfo("Successfully resumed the session");
                authResponse = Util.buildAuthResponse((byte) 0, request.getSessionId(), "");
                SessionStore.addLiveSession(request.getSessionId(), session);
                session.write(authResponse);

            } else {
                authResponse = Util.buildAuthResponse((byte) 1, 0, "failed to resume");
                Util.logWarning("Failed to resume session " + user);
                session.write(authResponse);
                session.close(false);
            }
            return;
        }
        // Reached when the client sent a nonzero id that is not paused, for example because the
        // timer tick already expired it; the client is refused with code 1.
        if (request.getSessionId() != 0) {
            authResponse = Util.buildAuthResponse((byte) 1, 0, "failed to resume");
            Util.logWarning("Failed to resume session" + user);
            session.write(authResponse);
            session.close(false);
            return;
        }
        if (!Util.isUsernameValid(user)) {
            authResponse = Util.buildAuthResponse((byte) 4, 0, "username is not valid");
            Util.logWarning("Username is invalid " + user);
            session.write(authResponse);
            session.close(false);
            return;
        }

        // Result 0 creates a new session id and registers the session as live. Result 21 only
        // stores keepalive and recoverytime: there is no reply, no session id and no live
        // registration, and the session stays open. Any other result rejects the client with code
        // 1 and the zone's description.
        HandlingResult authResult = zone.handleUserSessionOpened(user, session, authData);
        if (authResult.code == 0) {
            int newSessionId = Util.getNewSessionId();
            Util.setSessionAttributes(session, newSessionId, zone, authObj.optInt("keepalive", Constants.IDLE_TIMEOUT_DEFAULT), authObj.optInt("recoverytime", 0));
            Util.logInfo("Successfully opened a new session");
            authResponse = Util.buildAuthResponse((byte) 0, newSessionId, authResult.description);
            SessionStore.addLiveSession(newSessionId, session);
            session.write(authResponse);

        } else if (authResult.code == 21) {
            session.setAttribute("keepalive", authObj.optInt("keepalive", Constants.IDLE_TIMEOUT_DEFAULT));
            session.setAttribute("recoverytime", authObj.optInt("recoverytime", 0));
            return;
        } else {
            authResponse = Util.buildAuthResponse((byte) 1, 0, authResult.description);
            Util.logWarning("Adaptor rejected " + user);
            session.write(authResponse);
            session.close(false);
        }
    }

    /**
     * Returns null for an unknown key.
     */
    private Zone getZoneFromApiKey(String key) {
        return apiKeyZoneMap.get(key);
    }

    /**
     * Sums users and rooms over all zones. Used memory is heap total minus free: for example, 512
     * MB total and 200 MB free gives 312 MB. The JSON is encrypted with the admin password.
     */
    private WarpResponseMessage buildLiveStatsResponse() throws JSONException {
        JSONObject statObj = new JSONObject();
        Runtime runtime = Runtime.getRuntime();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        int ccu = 0;
        int rooms = 0;
        Set keysZone = apiKeyZoneMap.keySet();
        Iterator itZone = keysZone.iterator();
        while (itZone.hasNext()) {
            Zone zone = apiKeyZoneMap.get(itZone.next().toString());
            ccu += zone.getUsers().size();
            rooms += zone.getRooms().size();
        }
        statObj.put("ccu", ccu);
        statObj.put("rooms", rooms);
        statObj.put("used_memory", usedMemory);
        String payLoad = AesHelper.encrypt(AppConfig.AdminPassword, statObj.toString());
        return new WarpResponseMessage((byte) 1, (byte) 0, (byte) 61, (byte) 1, (byte) 2, payLoad.getBytes().length, payLoad.getBytes());
    }

    /**
     * The payload stays empty unless a zone is given; with a zone it is the encrypted AppKey,
     * AppName and Secret. If building the JSON fails, the error is logged and the reply still goes
     * out with the given result code and an empty payload.
     */
    private WarpResponseMessage buildZoneResponse(byte result, byte reqType, Zone zone) {
        String payLoad = "";
        byte payloadTypeCode = 2;

        if (zone != null) {
            try {
                JSONObject zoneObj = new JSONObject();
                zoneObj.put("AppKey", zone.getAppKey());
                zoneObj.put("AppName", zone.getName());
                zoneObj.put("Secret", zone.getSecret());
                payLoad = AesHelper.encrypt(AppConfig.AdminPassword, zoneObj.toString());
            } catch (JSONException ex) {
                zone.logError("Error in buildZoneResponse " + ex);
            }
        }
        return new WarpResponseMessage((byte) 1, result, reqType, (byte) 0, payloadTypeCode, payLoad.getBytes().length, payLoad.getBytes());
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {

    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {

    }

    /**
     * Only sessions that completed authentication (a zone and a nonzero id) are handled, and they
     * always leave the live store. With a recovery time and no sign-out, the session is paused
     * instead of closed. For example, recoverytime 30 closed at time t expires at t + 30000 ms,
     * and handleTimerTick or a resume in handleAuthRequest takes it out of the paused map.
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Zone zone = (Zone) session.getAttribute("zone");
        Integer recoveryTime = (Integer) session.getAttribute("recoverytime", 0);
        Integer sessionId = (Integer) session.getAttribute("sessionid", 0);
        if (zone != null && sessionId != 0) {

            SessionStore.removeLiveSession((Integer) session.getAttribute("sessionid"));
            if (recoveryTime > 0 && !session.containsAttribute("signout")) {
                zone.handleUserSessionPaused(session);
                session.setAttribute("pauseexpire", System.currentTimeMillis() + recoveryTime * 1000);
                SessionStore.authenticatedPausedSessions.put((Integer) session.getAttribute("sessionid"), session);
            } else {
                zone.handleUserSessionClosed(session);
            }
        }
        // Losing the current master connection is reported to MasterServer by its address, whether
        // or not the session was authenticated.
        if (session.equals(SessionStore.masterServerSession)) {
            MasterServer.getInstance().onDisconnect(Util.getAddress(session.getRemoteAddress().toString()));
        }
    }

    /**
     * An authenticated session closes once reader-idle events times the interval constant reach
     * its keepalive. For example, with keepalive 30 and an interval of 10, the third event closes
     * it (30 <= 3 * 10). Sessions that never authenticated get 5 reader-idle events, except the
     * master session, which is never closed here.
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        Zone zone = (Zone) session.getAttribute("zone");
        int readerIdleEventCount = session.getReaderIdleCount();
        if (zone != null) {
            Integer timeOut = (Integer) session.getAttribute("keepalive", Constants.IDLE_TIMEOUT_DEFAULT);
            if (timeOut <= readerIdleEventCount * Constants.IDLE_TIME_INTERVAL_SECS) {
                zone.logWarning("closing idle session " + session.getRemoteAddress().toString());
                session.close(true);
            }
        } else if (readerIdleEventCount >= 5 && !session.equals(SessionStore.masterServerSession)) {
            Util.logWarning("closing unknown idle session " + session.getRemoteAddress().toString());
            session.close(true);
        }
    }

    /**
     * Calling this again does nothing. The first run is immediate, and later runs are spaced
     * TICK_INTERVAL milliseconds apart as fixed-delay Timer executions.
     */
    public void startLoopTimer() {
        if (LoopTimer == null) {
            LoopTimer = new Timer();
            LoopTimer.schedule(new LoopTask(this), 0, AppConfig.TICK_INTERVAL);
        }
    }

    /**
     * Ticks each zone while holding the map's lock, then expires paused sessions whose
     * "pauseexpire" is earlier than time. Each entry is removed through the iterator before its
     * zone is told the user session closed, so it is handled only once. Paused entries are
     * expected to carry "pauseexpire" and "zone", which sessionClosed sets.
     */
    public void handleTimerTick(long time) {
        synchronized (apiKeyZoneMap) {
            Set keysZone = apiKeyZoneMap.keySet();
            Iterator itZone = keysZone.iterator();
            while (itZone.hasNext()) {
                Zone zone = apiKeyZoneMap.get(itZone.next().toString());
                zone.handleTimerTick(time);
            }
        }

        Set<Integer> keysPausedSessions = SessionStore.authenticatedPausedSessions.keySet();
        Iterator<Integer> itPausedSessionId = keysPausedSessions.iterator();
        while (itPausedSessionId.hasNext()) {
            Integer nextSessionId = itPausedSessionId.next();
            IoSession pausedSession = SessionStore.authenticatedPausedSessions.get(nextSessionId);
            Long expireTime = (Long) pausedSession.getAttribute("pauseexpire");
            if (time > expireTime) {
                itPausedSessionId.remove();
                Zone zone = (Zone) pausedSession.getAttribute("zone");
                zone.handleUserSessionClosed(pausedSession);
            }
        }
    }

    /**
     * A null list from the database is tolerated. A zone that fails to bootstrap is skipped, so it
     * is not registered, not announced and gets no static rooms. The timer starts even when no
     * zones load.
     */
    public void bootstrap() {
        List<Zone> zones = Util.getAllZonesFromHSQLDB();
        if (zones != null) {
            for (int i = 0; i < zones.size(); i++) {
                Zone zone = zones.get(i);
                if (zone.bootStrap()) {
                    apiKeyZoneMap.put(zone.getAppKey(), zone);
                    adaptor.onZoneCreated(zone);
                    zone.loadStaticRooms();
                }
            }
        }
        startLoopTimer();
    }

    /**
     * Lists the credentials of every live zone as one JSON array, encrypted with the admin
     * password.
     */
    private WarpResponseMessage buildLiveZonesResponse() throws JSONException {
        JSONArray zonesArray = new JSONArray();
        Set keysZone = apiKeyZoneMap.keySet();
        Iterator itZone = keysZone.iterator();
        while (itZone.hasNext()) {
            Zone zone = apiKeyZoneMap.get(itZone.next().toString());
            JSONObject zoneObj = new JSONObject();
            zoneObj.put("AppKey", zone.getAppKey());
            zoneObj.put("AppName", zone.getName());
            zoneObj.put("Secret", zone.getSecret());
            zonesArray.put(zoneObj);
        }
        String payLoad = AesHelper.encrypt(AppConfig.AdminPassword, zonesArray.toString());
        return new WarpResponseMessage((byte) 1, (byte) 0, (byte) 59, (byte) 1, (byte) 2, payLoad.getBytes().length, payLoad.getBytes());
    }

    /**
     * For each zone it gives the app key, name and the names of its current users. Unlike the
     * admin replies, this JSON is sent unencrypted.
     */
    private WarpResponseMessage buildServerSnapshotResponse() throws JSONException {
        JSONObject response = new JSONObject();
        JSONArray zonesArray = new JSONArray();
        Set keysZone = apiKeyZoneMap.keySet();
        Iterator itZone = keysZone.iterator();
        while (itZone.hasNext()) {
            JSONObject zoneObj = new JSONObject();
            Zone zone = apiKeyZoneMap.get(itZone.next().toString());
            zoneObj.put("AppKey", zone.getAppKey());
            Collection<IUser> users = zone.getUsers();
            JSONArray userNamesArray = new JSONArray();
            for (IUser user : users) {
                userNamesArray.put(user.getName());
            }
            zoneObj.put("usernames", userNamesArray);
            zoneObj.put("name", zone.getName());
            zonesArray.put(zoneObj);
        }
        response.put("zones", zonesArray);
        String payLoad = response.toString();
        return new WarpResponseMessage((byte) 1, (byte) 0, (byte) 1, (byte) 4, (byte) 2, payLoad.getBytes().length, payLoad.getBytes());
    }

    /**
     * Sums current users over all zones and compares them strictly against the license limit.
     */
    private boolean isCCUWithinLimit() {
        int ccu = 0;
        Set keysZone = apiKeyZoneMap.keySet();
        Iterator itZone = keysZone.iterator();
        while (itZone.hasNext()) {
            Zone zone = apiKeyZoneMap.get(itZone.next().toString());
            ccu += zone.getUsers().size();
        }
        return ccu < LicensePolicy.getInstance().getCCULimit();
    }

    /**
     * The first request from a new connection replaces the stored master session and reports the
     * connect. Type 1 gets a snapshot, type 2 passes its raw payload to MasterServer, and other
     * types get no reply.
     */
    private void handleMasterServerRequest(IoSession session, WarpRequestMessage request) throws JSONException {
        if (SessionStore.masterServerSession != session) {
            MasterServer.getInstance().onConnect(Util.getAddress(session.getRemoteAddress().toString()));
            SessionStore.masterServerSession = session;
        }
        switch (request.getRequestType()) {
            case 1:
                session.write(buildServerSnapshotResponse());
                break;
            case 2:
                MasterServer.getInstance().onMessage(Util.getAddress(session.getRemoteAddress().toString()), request.getPayLoad());
                break;
        }
    }

    /**
     * Compares the remote IP in text form against MASTER_HOST, ignoring the port, and also
     * requires a valid license.
     */
    public boolean isMasterServerValid(IoSession session) {
        InetSocketAddress socketAddress = ((InetSocketAddress) session.getRemoteAddress());
        Address address = new Address(socketAddress.getAddress().getHostAddress(), socketAddress.getPort());
        if (!address.host.equals(AppConfig.MASTER_HOST)) {
            return false;
        }
        if (!LicensePolicy.getInstance().isValid()) {
            return false;
        }
        return true;
    }
}
