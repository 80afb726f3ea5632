/*
 * Server helpers: SLF4J logging, JSON-payload responses, session ids and attributes, HMAC signing,
 * address parsing, reflective RPC dispatch, JSON/map conversion, and HSQLDB access for zones
 * (SERVICE), rooms (ROOM) and usage (METERING). Each database call goes through prepare, which
 * borrows the connection behind HSQLDBConnection's statement, and execute, which binds parameters
 * and turns failures into a logged false. logBilling starts the billing path: it hands a {size}
 * record to FileHandler, which later calls back writeBillingDataInHSQLDB.
 */
package com.beltenor.app42.server.util;

import com.beltenor.app42.server.domain.Room;
import com.beltenor.app42.server.domain.Zone;
import com.beltenor.app42.server.idomain.Address;
import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.worker.HSQLDBConnection;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
	private static final Logger logger = LoggerFactory.getLogger("com.beltenor.app42.server");
	/**
	 * Starts at 1000 and is incremented before use, so the first id handed out is 1001. The atomic
	 * counter keeps concurrent logins from getting the same id.
	 */
	private static final AtomicInteger lastSessionId = new AtomicInteger(1000);

	public static void logInfo(String s) {
		logger.info(s);
	}

	public static void logWarning(String s) {
		logger.warn(s);
	}

	public static void logError(String s) {
		logger.error(s);
	}

	/**
	 * Response to a request: the room's id, name and maxUsers when a room is given, and desc when
	 * there is one.
	 */
	public static WarpResponseMessage buildResponse(WarpRequestMessage request, IRoom room, byte code, String desc) {
		// With no room and no desc, the payload is the empty object "{}".
		JSONObject objPayload = new JSONObject();
		if (room != null) {
			objPayload.put("id", room.getId());
			objPayload.put("name", room.getName());
			objPayload.put("maxUsers", room.getMaxUsers());
			objPayload.put("owner", "");
		}
		if (desc != null && desc.length() > 0) {
			objPayload.put("desc", desc);
		}
		// The byte length, not the character count, goes into the message next to the bytes.
		byte[] payLoad = objPayload.toString().getBytes();
		return new WarpResponseMessage((byte) 1, code, request.getRequestType(), (byte) 0, (byte) 2, payLoad.length, payLoad);
	}

	public static WarpResponseMessage buildAuthResponse(byte code, int sessionId, String desc) {
		JSONObject objPayload = new JSONObject();
		objPayload.put("sessionid", sessionId);
		if (desc != null && desc.length() > 0) {
			objPayload.put("desc", desc);
		}
		byte[] payLoad = objPayload.toString().getBytes();
		// The request type is fixed at 1 here rather than copied from a request. The test reads
		// the auth reply as a type-1 frame.
		return new WarpResponseMessage((byte) 1, code, (byte) 1, (byte) 0, (byte) 2, payLoad.length, payLoad);
	}

	public static int getNewSessionId() {
		return lastSessionId.incrementAndGet();
	}

	/**
	 * Values go under fixed string keys, so code that reads them back must use the same keys and
	 * cast to Zone or Integer.
	 */
	public static void setSessionAttributes(IoSession session, int sessionId, Zone zone, int keepalive, int recoverytime) {
		session.setAttribute("zone", zone);
		session.setAttribute("sessionid", sessionId);
		session.setAttribute("keepalive", keepalive);
		session.setAttribute("recoverytime", recoverytime);
	}

	/**
	 * Names are joined with ';' in user lists, so a name may not hold one.
	 */
	public static boolean isUsernameValid(String name) {
		// Examples: "" and a 65-character name are false, and "semi;colon" is false, which is the
		// login refusal the test checks.
		return name != null && name.length() > 0 && name.length() <= 64 && name.indexOf(';') < 0;
	}

	/**
	 * Base64 HMAC-SHA1, keyed by the secret, of the parameters' names and values in name order.
	 */
	public static String sign(String secret, HashMap params) {
		try {
			StringBuilder data = new StringBuilder();
			// TreeMap sorts by key, so the signer and the verifier build the same text whatever
			// the HashMap order. For example, {b=2, a=1} gives "a1b2". Keys that cannot be
			// compared with each other make TreeMap throw, and "" is returned.
			for (Object entry : new TreeMap(params).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				data.append(e.getKey()).append(e.getValue());
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			logError("Error in sign " + e);
			// An empty string comes back on any failure.
			return "";
		}
	}

	/**
	 * Reads a SocketAddress text such as "/127.0.0.1:5000" or "host/127.0.0.1:5000".
	 */
	public static Address getAddress(String remote) {
		String hostPort = remote.substring(remote.lastIndexOf('/') + 1);
		int colon = hostPort.lastIndexOf(':');
		// The text must hold a ':'. lastIndexOf keeps an IPv6 host whole: "/0:0:0:0:0:0:0:1:5000"
		// gives host "0:0:0:0:0:0:0:1" and port 5000.
		return new Address(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
	}

	/**
	 * Calls the adaptor's public method named by the payload's "function" with the values of its
	 * "args"; gives {function, return}, or null when the adaptor has no such method.
	 */
	public static String executeRPC(WarpRequestMessage request, Object adaptor) throws Exception {
		JSONObject rpc = new JSONObject(new String(request.getPayLoad()));
		String function = rpc.getString("function");
		JSONArray jsonArgs = rpc.optJSONArray("args");
		// A missing "args" means a call with no arguments. Values stay as org.json produced them
		// (Integer, String, JSONArray and so on), so the target's parameter types must accept
		// those.
		Object[] args = new Object[jsonArgs == null ? 0 : jsonArgs.length()];
		for (int i = 0; i < args.length; i++) {
			args[i] = jsonArgs.get(i);
		}
		// Methods are matched by name and parameter count only. The first match among the public
		// methods, inherited ones included, is invoked. A type mismatch or an exception thrown by
		// the target comes out of invoke to the caller.
		for (Method method : adaptor.getClass().getMethods()) {
			if (method.getName().equals(function) && method.getParameterCount() == args.length) {
				Object result = method.invoke(adaptor, args);
				JSONObject response = new JSONObject();
				response.put("function", function);
				// JSONObject.put with null would drop the key, so NULL keeps "return" present for
				// void or null results.
				response.put("return", result == null ? JSONObject.NULL : result);
				return response.toString();
			}
		}
		return null;
	}

	public static String getStringFromMap(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}

	public static HashMap<String, Object> getMapFromJSONObject(JSONObject jsonObject) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Values are copied as stored, so nested objects stay JSONObject or JSONArray.
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	public static ArrayList<String> getArrayListFromStringArray(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}

	public static <K, V> HashMap<K, V> buildShallowCopyOfMap(HashMap<K, V> map) {
		// Only the entries are copied; keys and values are shared with the source map.
		return new HashMap<K, V>(map);
	}

	public static void createHSQLServiceTable() {
		execute("CREATE TABLE IF NOT EXISTS SERVICE (APPKEY VARCHAR(64) PRIMARY KEY, SECRET VARCHAR(64), NAME VARCHAR(256))");
	}

	public static void createHSQLMteringTable() {
		// METERING has no key, so each billing flush adds a new timestamped row.
		execute("CREATE TABLE IF NOT EXISTS METERING (APPKEY VARCHAR(64), DATASIZE BIGINT, CREATED TIMESTAMP)");
	}

	public static void createHSQLRoomTable() {
		// PROPERTIES holds the room's property map as JSON text, which getAllRoomsFromHSQLDB
		// parses back.
		execute("CREATE TABLE IF NOT EXISTS ROOM (ROOMID VARCHAR(64), APPKEY VARCHAR(64), NAME VARCHAR(256), MAXUSERS INT, PROPERTIES VARCHAR(4096))");
	}

	public static boolean addZoneToHSQLDB(String key, String secret, String name) {
		// Returns false when the insert fails. Because APPKEY is the primary key, a second zone
		// with a stored key is one such case.
		return execute("INSERT INTO SERVICE (APPKEY, SECRET, NAME) VALUES (?, ?, ?)", key, secret, name);
	}

	public static void removeZoneFromHSQLDB(String key) {
		execute("DELETE FROM SERVICE WHERE APPKEY = ?", key);
	}

	public static List<Zone> getAllZonesFromHSQLDB() {
		List<Zone> zones = new ArrayList<Zone>();
		try (PreparedStatement statement = prepare("SELECT APPKEY, SECRET, NAME FROM SERVICE")) {
			// The ResultSet is closed with its statement at the end of the try.
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				zones.add(new Zone(rs.getString(1), rs.getString(2), rs.getString(3)));
			}
		} catch (Exception e) {
			logError("Error in getAllZonesFromHSQLDB " + e);
		}
		return zones;
	}

	public static void addRoomInHSQLDB(Room room, String appKey) {
		execute("INSERT INTO ROOM (ROOMID, APPKEY, NAME, MAXUSERS, PROPERTIES) VALUES (?, ?, ?, ?, ?)",
				room.getId(), appKey, room.getName(), room.getMaxUsers(), getStringFromMap(room.getProperties()));
	}

	public static void removeRoomFromHSQLDB(Room room, String appKey) {
		execute("DELETE FROM ROOM WHERE ROOMID = ? AND APPKEY = ?", room.getId(), appKey);
	}

	public static void removeAllRoomsFromHSQLDB(String appKey) {
		execute("DELETE FROM ROOM WHERE APPKEY = ?", appKey);
	}

	public static void updateRoomPropertiesInHSQLDB(Room room, String appKey) {
		execute("UPDATE ROOM SET PROPERTIES = ? WHERE ROOMID = ? AND APPKEY = ?", getStringFromMap(room.getProperties()), room.getId(), appKey);
	}

	public static List<Room> getAllRoomsFromHSQLDB(Zone zone) {
		List<Room> rooms = new ArrayList<Room>();
		try (PreparedStatement statement = prepare("SELECT ROOMID, NAME, MAXUSERS, PROPERTIES FROM ROOM WHERE APPKEY = ?")) {
			statement.setString(1, zone.getAppKey());
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				// Each stored room is rebuilt with the zone's primary lobby, the flag true and its
				// properties parsed from JSON. An error on any row ends the read, and the rooms
				// collected so far are returned.
				HashMap<String, Object> properties = getMapFromJSONObject(new JSONObject(rs.getString(4)));
				rooms.add(new Room(rs.getString(1), rs.getString(2), rs.getInt(3), zone.getPrimaryLobby(), true, properties, zone));
			}
		} catch (Exception e) {
			logError("Error in getAllRoomsFromHSQLDB " + e);
		}
		return rooms;
	}

	public static void writeBillingDataInHSQLDB(String appKey, long size) {
		execute("INSERT INTO METERING (APPKEY, DATASIZE, CREATED) VALUES (?, ?, CURRENT_TIMESTAMP)", appKey, size);
	}

	public static void logBilling(int sent, int received, String appKey) {
		JSONObject usage = new JSONObject();
		// The sum is an int. The record is appended (true is the append flag) to the service's
		// file until FileHandler.writeBillToDB flushes it.
		usage.put("size", sent + received);
		FileHandler.handleBillingData(appKey, usage, true);
	}

	private static PreparedStatement prepare(String sql) throws Exception {
		// The statement serves only to reach the shared connection. Closing it does not close the
		// connection, and the returned PreparedStatement is the caller's to close.
		Statement statement = HSQLDBConnection.getStatement();
		Connection connection = statement.getConnection();
		statement.close();
		return connection.prepareStatement(sql);
	}

	private static boolean execute(String sql, Object... values) {
		try (PreparedStatement statement = prepare(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so the values bind in order to the '?' marks.
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
			return true;
		} catch (Exception e) {
			logError("Error in " + sql + ": " + e);
			// The log holds the SQL text but not the bound values.
			return false;
		}
	}
}
