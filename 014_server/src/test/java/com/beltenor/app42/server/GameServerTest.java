/*
 * Starts one server in this JVM through TestServer, with a server adaptor that gives each new zone
 * a TestZoneAdaptor. Each test then drives one feature over loopback with WarpClient frames: login
 * refusals, lobby, room matching, chat and binary updates, UDP, properties and locks, turns, pause
 * and resume, RPC, admin calls, WebSocket framing, the Flash policy port and the master link. Most
 * tests share the zone made in startServer and keep apart through distinct user names. Request and
 * notification types are plain numbers passed to call, send, response and notification, and the
 * assertion messages name the refusal each code marks.
 */
package com.beltenor.app42.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.server.WarpClient.Frame;
import com.beltenor.app42.server.idomain.BaseRoomAdaptor;
import com.beltenor.app42.server.idomain.BaseServerAdaptor;
import com.beltenor.app42.server.idomain.BaseZoneAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.idomain.ITurnBasedRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.app42.server.idomain.IZone;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the game server, driven over loopback through the wire format against one server
 * started in this JVM with the shipped config (free ports, fresh database).
 */
public class GameServerTest {
	/**
	 * Set once in startServer and read by every test. appKey is the shared zone's key.
	 */
	static String appKey;
	static int port;

	/** An extension as an app developer writes one: zone and room RPC targets. */
	public static class TestRoomAdaptor extends BaseRoomAdaptor {
		/**
		 * Set by TestZoneAdaptor.handleCreateRoomRequest right after construction, so this
		 * adaptor's RPCs can reach their room.
		 */
		IRoom room;

		public String roomEcho(String text) {
			return "room:" + text;
		}

		public long turnTimeLeft() {
			// The cast holds only for a room created with a turn time. turnBasedGame makes its
			// room with 2 before calling this.
			return ((ITurnBasedRoom) room).getCurrentTurnTimeRemaining();
		}
	}

	public static class TestZoneAdaptor extends BaseZoneAdaptor {
		/**
		 * Arbitrary binary bytes, compared byte for byte in rpcToZoneAndRoomAdaptors to show a
		 * zone adaptor pushing a binary update to one user.
		 */
		static final byte[] POKE = { 0, (byte) 0xff, (byte) 0xc3, 0x28 };
		private final IZone zone;

		TestZoneAdaptor(IZone zone) {
			this.zone = zone;
		}

		public int add(Integer a, Integer b) {
			return a + b;
		}

		public void poke(String userName) {
			// The user must be logged into this zone under that name. The test pokes its own
			// caller.
			zone.getUserByName(userName).SendUpdatePeersNotification(POKE, false);
		}

		@Override
		public void handleCreateRoomRequest(IUser user, IRoom room, HandlingResult result) {
			// Each room created in the zone gets its own adaptor, which is how the room RPCs (type
			// 70) find roomEcho and turnTimeLeft.
			TestRoomAdaptor adaptor = new TestRoomAdaptor();
			adaptor.room = room;
			room.setAdaptor(adaptor);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// The adaptor is set before createZone runs below, so the test zone gets a TestZoneAdaptor
		// when it is made.
		TestServer.startInProcess(new BaseServerAdaptor() {
			@Override
			public void onZoneCreated(IZone zone) {
				zone.setAdaptor(new TestZoneAdaptor(zone));
			}
		});
		port = TestServer.port;
		appKey = TestServer.createZone("jobs");
	}

	static JSONObject json(Object... keyValues) {
		JSONObject o = new JSONObject();
		// Takes alternating key and value arguments. An odd count runs past the end, and a key
		// that is not a String fails the cast.
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	static String createRoom(WarpClient c, String name, int maxUsers, String properties, int turnTime) throws Exception {
		// The payload carries name, maxUsers, properties as JSON text and turnTime. Plain rooms
		// use turnTime 0, and the turn-based room uses 2. The test fails unless the reply code is
		// 0, and the new room's id is returned.
		Frame f = c.call(6, json("name", name, "maxUsers", maxUsers, "properties", properties, "turnTime", turnTime));
		assertEquals(0, f.code);
		return f.json().getString("id");
	}

	@Test
	public void loginAndItsRefusals() throws Exception {
		try (WarpClient c = new WarpClient(port)) {
			Frame f = c.login(appKey, "login-user", 0);
			assertEquals(0, f.code);
			assertTrue(c.sessionId != 0);
			assertEquals(0, c.call(63, null).code);
			// The incremented id is one the server never issued for this link, so the next request
			// is refused with a type-1 reply, code 1.
			c.sessionId++;
			c.send(18, null);
			assertEquals("wrong session id", 1, c.response(1).code);
		}
		try (WarpClient c = new WarpClient(port)) {
			// The ';' is refused by Util.isUsernameValid, and the server also closes the link.
			assertEquals("bad user name", 4, c.login(appKey, "semi;colon", 0).code);
			assertTrue(c.closedByServer());
		}
		try (WarpClient c = new WarpClient(port)) {
			assertEquals("unknown zone", 2, c.login("no-such-zone", "someone", 0).code);
		}
		// The same name logs in twice. The first connection gets a type-1 reply with code 1 and is
		// then closed.
		try (WarpClient old = WarpClient.loggedIn(port, appKey, "twice"); WarpClient c = WarpClient.loggedIn(port, appKey, "twice")) {
			assertEquals("the older login is told before its close", 1, old.response(1).code);
			assertTrue(old.closedByServer());
		}
		try (WarpClient c = new WarpClient(port)) {
			// A made-up session id turns the login into a resume attempt, which is refused with
			// code 1.
			c.sessionId = 424242;
			assertEquals("resume of an unknown session", 1, c.login(appKey, "someone", 0).code);
		}
	}

	@Test
	public void lobbyJoinSubscribeAndLeave() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "lobby-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "lobby-b")) {
			assertEquals(0, b.call(3, null).code);
			Frame join = a.call(2, null);
			assertEquals(0, join.code);
			// The lobby's id is "0".
			assertEquals("0", join.json().getString("id"));
			assertEquals("lobby-a", b.notification(3).json().getString("user"));
			// User lists are names each followed by ';', so contains("lobby-a;") cannot match a
			// longer name that starts with lobby-a.
			assertTrue(b.call(23, null).json().getString("usernames").contains("lobby-a;"));
			a.call(12, json("chat", "hello lobby"));
			assertTrue(b.notification(9).json().getBoolean("isLobby"));
			assertEquals(0, a.call(5, null).code);
			assertEquals("lobby-a", b.notification(4).json().getString("user"));
			// A second leave finds a already out of the lobby and is refused with code 4.
			assertEquals("no longer in the lobby", 4, a.call(5, null).code);
			assertEquals(0, b.call(4, null).code);
			assertEquals("not subscribed any more", 4, b.call(4, null).code);
		}
	}

	@Test
	public void roomsCreateListJoinLeaveAndDelete() throws Exception {
		String appKey = TestServer.createZone("matchmaking"); // a zone of its own: no other test's rooms
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "rooms-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "rooms-b")) {
			a.call(3, null); // subscribe the lobby: room created/deleted notifications
			String red = createRoom(a, "red", 4, "{\"colour\":\"red\"}", 0);
			assertEquals(red, a.notification(1).json().getString("id"));
			assertTrue(a.call(17, null).json().getString("ids").contains(red + ";"));

			assertEquals(0, a.call(7, json("id", red)).code);
			assertEquals("rooms-a", a.notification(5).json().getString("user"));
			assertEquals("already joined", 4, a.call(7, json("id", red)).code);
			assertEquals(2, a.call(7, json("id", "no-such-room")).code);

			// The user list two lines below shows that this match also put b into red.
			Frame byProps = b.call(27, json("properties", "{\"colour\":\"red\"}"));
			assertEquals(0, byProps.code);
			assertEquals(red, byProps.json().getString("id"));
			assertEquals("rooms-a;rooms-b;", a.call(20, json("id", red)).json().getString("usernames"));
			// red holds two users at this point, so a search for exactly one user finds nothing
			// and returns code 2.
			assertEquals("no room holds just 1 user", 2, b.call(24, json("userCount", 1)).code);
			assertTrue(b.call(29, json("properties", "{\"colour\":\"red\"}")).json().has(red));
			assertTrue(b.call(38, json("minUsers", 2, "maxUsers", 2)).json().has(red));
			assertEquals("rooms-b", b.call(19, json("name", "rooms-b")).json().getString("name"));

			// After b leaves (notification 6), red holds only a, so the userCount 1 search on the
			// next lines returns red.
			assertEquals(0, b.call(10, json("id", red)).code);
			assertEquals("rooms-b", a.notification(6).json().getString("user"));
			assertEquals("no userCount: one reply only", 4, b.call(24, json()).code);
			assertEquals(red, b.call(24, json("userCount", 1)).json().getString("id"));
			// Each search that returns red also puts b back in, and type 10 takes it out again
			// before the next search.
			assertEquals(0, b.call(10, json("id", red)).code);
			assertEquals(red, b.call(37, json("minUsers", 1, "maxUsers", 1, "maxPreferred", true)).json().getString("id"));
			assertEquals(0, b.call(9, json("id", red)).code);
			assertEquals(0, b.call(8, json("id", red)).code);

			// a deletes red. The lobby subscriber gets notification 2 with its id, and the id list
			// no longer holds "red;".
			assertEquals(0, a.call(11, json("id", red)).code);
			assertEquals(red, a.notification(2).json().getString("id"));
			assertFalse(a.call(17, null).json().getString("ids").contains(red + ";"));
		}
	}

	@Test
	public void chatPrivateChatAndBinaryUpdatePeers() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "chat-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "chat-b")) {
			String room = createRoom(a, "talk", 4, "", 0);
			a.call(7, json("id", room));
			b.call(7, json("id", room));
			assertEquals(0, a.call(12, json("chat", "hi all")).code);
			JSONObject chat = b.notification(9).json();
			assertEquals("chat-a", chat.getString("sender"));
			assertEquals("hi all", chat.getString("chat"));

			assertEquals(0, a.call(30, json("to", "chat-b", "chat", "psst")).code);
			assertEquals("psst", b.notification(12).json().getString("chat"));
			// An unknown recipient is refused with code 2.
			assertEquals(2, a.call(30, json("to", "nobody", "chat", "x")).code);

			byte[] update = { 0, (byte) 0xff, (byte) 0xc3, 0x28, 7 };
			a.send(13, 0, 1, update);
			assertEquals(0, a.response(13).code);
			// b gets the bytes unchanged, with payloadType 1.
			Frame peers = b.notification(10);
			assertEquals(1, peers.payloadType);
			assertArrayEquals(update, peers.payload);
		}
	}

	@Test
	public void updatePeersOverUdpAfterAssociation() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "udp-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "udp-b");
				DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			String room = createRoom(a, "fast", 4, "", 0);
			a.call(7, json("id", room));
			b.call(7, json("id", room));
			// The timeout makes a lost datagram fail the test instead of hanging it.
			udp.setSoTimeout(5000);
			InetAddress loopback = InetAddress.getLoopbackAddress();
			// Type 64 from a's UDP socket associates that address with a's session. The server
			// answers on the same socket with a type-64 frame, code 0.
			byte[] assoc = WarpClient.request(64, a.sessionId, 2, 0, new byte[0]);
			udp.send(new DatagramPacket(assoc, assoc.length, loopback, port));
			DatagramPacket reply = new DatagramPacket(new byte[512], 512);
			udp.receive(reply);
			Frame ack = WarpClient.readFrame(new DataInputStream(new java.io.ByteArrayInputStream(reply.getData(), 0, reply.getLength())));
			assertEquals(64, ack.type);
			assertEquals(0, ack.code);
			byte[] confirm = WarpClient.request(65, a.sessionId, 2, 0, new byte[0]);
			udp.send(new DatagramPacket(confirm, confirm.length, loopback, port));
			Thread.sleep(200); // 65 has no answer

			byte[] update = { 1, 2, 3, (byte) 0x80 };
			byte[] req = WarpClient.request(13, b.sessionId, 2, 1, update);
			// b has no UDP association: its UDP request comes from another address pair but the same IP
			try (DatagramSocket udpB = new DatagramSocket(0, loopback)) {
				udpB.send(new DatagramPacket(req, req.length, loopback, port));
			}
			// a's associated socket receives b's update as a type-10 frame.
			udp.receive(reply);
			Frame peers = WarpClient.readFrame(new DataInputStream(new java.io.ByteArrayInputStream(reply.getData(), 0, reply.getLength())));
			assertEquals(10, peers.type);
			assertEquals("sent with the UDP flag", 2, peers.reserved);
			assertArrayEquals(update, peers.payload);
			assertEquals("b, not associated, gets it by TCP", 2, b.notification(10).reserved);
		}
	}

	@Test
	public void roomPropertiesAndLocks() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "props-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "props-b")) {
			String room = createRoom(a, "props", 4, "{\"score\":1}", 0);
			a.call(7, json("id", room));
			b.call(7, json("id", room));
			// One call both adds colour and removes score, so the reply's properties hold colour
			// alone.
			Frame set = a.call(25, json("id", room, "addOrUpdate", "{\"colour\":\"red\"}", "remove", "score"));
			assertEquals(0, set.code);
			// The expected text goes through JSONObject.toString so its format matches the
			// server's JSON text.
			assertEquals(new JSONObject("{\"colour\":\"red\"}").toString(), set.json().getString("properties"));
			assertEquals("props-a", b.notification(11).json().getString("sender"));

			assertEquals(0, a.call(35, json("lockProperties", "{\"colour\":\"blue\"}")).code);
			// Lock notifications map each locked key to its holder's name, not to the value passed
			// in the lock request.
			assertEquals("{\"colour\":\"props-a\"}", b.notification(11).json().getString("lockProperties"));
			assertEquals("locked by a", 4, b.call(25, json("id", room, "addOrUpdate", "{\"colour\":\"green\"}")).code);
			assertEquals("only the holder unlocks", 4, b.call(36, json("unlockProperties", "colour")).code);
			assertEquals(0, a.call(36, json("unlockProperties", "colour")).code);
			assertEquals(0, b.call(25, json("id", room, "addOrUpdate", "{\"colour\":\"green\"}")).code);
			assertEquals(0, a.call(35, json("lockProperties", "{\"size\":1}")).code);
			assertEquals(0, a.call(25, json("id", room, "remove", "size")).code);
			assertEquals("a's lock goes with the property", 0, b.call(25, json("id", room, "addOrUpdate", "{\"size\":2}")).code);

			assertEquals(0, b.call(35, json("lockProperties", "{\"colour\":\"black\"}")).code);
			b.call(10, json("id", room));
			// Reads and discards type-11 notifications until one lists b's lock. The one after it
			// reports the locks left once b is gone.
			while (!a.notification(11).json().getString("lockProperties").contains("props-b")) {
				// skip to b's lock
			}
			assertEquals("b's lock dropped as it leaves", "{}", a.notification(11).json().getString("lockProperties"));
		}
	}

	@Test
	public void turnBasedGame() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "turn-a");
				WarpClient b = WarpClient.loggedIn(port, appKey, "turn-b")) {
			// The room has two seats and a 2-second turn time.
			String room = createRoom(a, "chess", 2, "", 2);
			a.call(7, json("id", room));
			b.call(7, json("id", room));
			assertEquals(0, a.call(66, null).code);
			assertEquals("turn-a", b.notification(16).json().getString("nextTurn"));
			// A room RPC made just after the start reads the time left on a's turn through
			// TestRoomAdaptor.turnTimeLeft.
			long left = a.call(70, json("roomId", room, "function", "turnTimeLeft", "args", new JSONArray())).json().getLong("return");
			// A delta of 1 accepts 1 to 3 seconds, which allows for rounding and the time spent
			// since the start.
			assertEquals("seconds left of a's 2 s turn", 2, left, 1);

			assertEquals("out of turn", 4, b.call(31, json("moveData", "b-first")).code);
			assertEquals(0, a.call(31, json("moveData", "e4")).code);
			JSONObject move = b.notification(13).json();
			assertEquals("e4", move.getString("moveData"));
			assertEquals("turn-b", move.getString("nextTurn"));
			assertEquals(0, b.call(31, json("moveData", "e5")).code);

			assertEquals("no count: one reply only", 4, a.call(68, json()).code);
			JSONArray history = a.call(68, json("count", 1)).json().getJSONArray("history");
			assertEquals(1, history.length());
			assertEquals("e5", history.getJSONObject(0).getString("moveData"));

			// b first reads its own move e5, so the next type-13 notification is the one produced
			// when a's time runs out.
			assertEquals("e5", b.notification(13).json().getString("moveData"));
			// a lets its 2 s turn run out: the turn passes with an empty move
			JSONObject expired = b.notification(13).json();
			assertEquals("", expired.getString("moveData"));
			assertEquals("turn-a", expired.getString("sender"));
			assertEquals("turn-b", expired.getString("nextTurn"));

			// Type 67 ends the game, b gets notification 17, and moves are then refused with code
			// 4.
			assertEquals(0, a.call(67, null).code);
			b.notification(17);
			assertEquals("not started", 4, a.call(31, json("moveData", "late")).code);
			String plain = createRoom(a, "plain", 2, "", 0);
			a.call(7, json("id", plain));
			assertEquals("plain rooms have no turns", 4, a.call(66, null).code);
		}
	}

	@Test
	public void pauseAndResumeWithinRecoveryTime() throws Exception {
		try (WarpClient b = WarpClient.loggedIn(port, appKey, "pause-b")) {
			int sessionId;
			String room = createRoom(b, "pause", 4, "", 0);
			b.call(7, json("id", room));
			try (WarpClient a = new WarpClient(port)) {
				// The third argument, 20, is the recovery time passed at login.
				assertEquals(0, a.login(appKey, "pause-a", 20).code);
				a.call(7, json("id", room));
				sessionId = a.sessionId;
			}
			// Closing a's connection without signing out pauses a, and b is told with notification
			// 14.
			assertEquals("pause-a", b.notification(14).json().getString("user"));
			Thread.sleep(100); // the pause is stored just after it is notified
			try (WarpClient a = new WarpClient(port)) {
				a.sessionId = sessionId;
				// Logging in with the kept session id resumes it. The reply carries the same
				// sessionid, and b gets notification 15.
				Frame resumed = a.login(appKey, "pause-a", 20);
				assertEquals(0, resumed.code);
				assertEquals(sessionId, resumed.json().getInt("sessionid"));
				assertEquals("pause-a", b.notification(15).json().getString("user"));
				a.call(12, json("chat", "back"));
				assertEquals("back", b.notification(9).json().getString("chat"));
				a.send(14, null); // sign out: not paused again
			}
		}
	}

	@Test
	public void rpcToZoneAndRoomAdaptors() throws Exception {
		try (WarpClient a = WarpClient.loggedIn(port, appKey, "rpc-a")) {
			Frame zoneRpc = a.call(69, json("function", "add", "args", new JSONArray("[2,3]")));
			assertEquals(0, zoneRpc.code);
			assertEquals(5, zoneRpc.json().getInt("return"));
			// Zone RPC replies also carry the zone's appKey, just as room RPC replies carry roomId
			// below.
			assertEquals(appKey, zoneRpc.json().getString("appKey"));
			assertEquals(0, a.call(69, json("function", "poke", "args", new JSONArray("[\"rpc-a\"]"))).code);
			assertArrayEquals("binary update to one user", TestZoneAdaptor.POKE, a.notification(10).payload);
			// An unknown function is refused with code 2.
			assertEquals("no such method", 2, a.call(69, json("function", "nothing", "args", new JSONArray())).code);

			String room = createRoom(a, "rpc", 4, "", 0);
			Frame roomRpc = a.call(70, json("roomId", room, "function", "roomEcho", "args", new JSONArray("[\"x\"]")));
			assertEquals(0, roomRpc.code);
			assertEquals("room:x", roomRpc.json().getString("return"));
			assertEquals(room, roomRpc.json().getString("roomId"));
			// An unknown room id is refused with code 2.
			assertEquals(2, a.call(70, json("roomId", "none", "function", "roomEcho")).code);
		}
	}

	@Test
	public void adminApi() throws Exception {
		// Admin replies come back encrypted under this password and are read with
		// WarpClient.decrypt. The extra last argument at the end of the test changes the signing
		// password alone.
		String pw = TestServer.password;
		try (WarpClient admin = new WarpClient(port)) {
			// Creating a zone returns its AppKey inside the encrypted reply.
			Frame created = admin.admin(15, "", json("AppName", "admin-made"), pw);
			assertEquals(0, created.code);
			String key = new JSONObject(WarpClient.decrypt(created, pw)).getString("AppKey");
			Frame live = admin.admin(59, "", null, pw);
			assertEquals(0, live.code);
			assertTrue(WarpClient.decrypt(live, pw).contains(key));
			assertTrue(new JSONObject(WarpClient.decrypt(admin.admin(61, "", null, pw), pw)).has("ccu"));
			assertEquals(0, admin.admin(60, "", null, pw).code);

			// A room made through the admin call can't be deleted by a user (code 4), but the
			// admin's own delete succeeds.
			Frame room = admin.admin(6, key, json("name", "static", "maxUsers", 8), pw);
			assertEquals(0, room.code);
			String roomId = new JSONObject(WarpClient.decrypt(room, pw)).getString("id");
			assertTrue(WarpClient.decrypt(admin.admin(17, key, null, pw), pw).contains(roomId));
			try (WarpClient user = WarpClient.loggedIn(port, key, "admin-user")) {
				assertEquals("static rooms are the admin's", 4, user.call(11, json("id", roomId)).code);
			}
			assertEquals(0, admin.admin(11, key, json("id", roomId), pw).code);

			// These values come from the shipped config: no licence key and a ccu of 100.
			JSONObject licence = admin.admin(81, "", null, pw).json();
			assertEquals("", licence.getString("license_key"));
			assertEquals(100, licence.getInt("ccu"));
			assertEquals("acquire refused by the licence server", 6, admin.admin(80, "", json("license_key", "unissued"), pw).code);
			assertEquals("release refused by the licence server", 6, admin.admin(82, "", json("license_key", "unissued"), pw).code);

			// The zone is deleted twice, and the second delete finds nothing and returns code 2.
			assertEquals(0, admin.admin(16, key, null, pw).code);
			assertEquals(2, admin.admin(16, key, null, pw).code);
			assertEquals("bad signature", 1, admin.admin(60, "", null, pw, "not-the-password").code);
			// A timestamp from an hour ago is refused with code 1, the same code as a bad
			// signature.
			String anHourAgo = String.valueOf(System.currentTimeMillis() - 3600000L);
			assertEquals("signed an hour ago", 1, admin.admin(60, "", json("timeStamp", anHourAgo), pw).code);
			assertEquals("wrong password", 4, admin.admin(60, "", null, "not-the-password").code);
		}
	}

	@Test
	public void webSocketHandshakeThenFramedRequest() throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			s.setSoTimeout(5000);
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			out.write(("GET /warp HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
					+ "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			// Reads one byte at a time until the blank line that ends the HTTP headers, so no
			// frame bytes are consumed early.
			while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
				head.write(in.read());
			}
			assertTrue(head.toString("US-ASCII").startsWith("HTTP/1.1 101"));
			// The expected accept value is the one the standard WebSocket derivation gives for the
			// key sent above.
			assertTrue(head.toString("US-ASCII").contains("Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo="));

			// A login frame sent with session id 0.
			byte[] warp = WarpClient.request(1, 0, 0, 2, json("apiKey", appKey, "user", "web-user").toString().getBytes(StandardCharsets.UTF_8));
			byte[] mask = { 1, 2, 3, 4 };
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// 0x82 marks a final binary frame. 0x80 sets the mask bit and leaves 7 bits for the
			// length, so the login frame must stay under 126 bytes.
			frame.write(0x82);
			frame.write(0x80 | warp.length);
			frame.write(mask);
			for (int i = 0; i < warp.length; i++) {
				// Client frames must be masked: each byte is XORed with the mask byte at its
				// position modulo 4.
				frame.write(warp[i] ^ mask[i % 4]);
			}
			out.write(frame.toByteArray());
			DataInputStream din = new DataInputStream(in);
			// The server's reply is an unmasked binary frame with a one-byte length.
			assertEquals(0x82, din.readUnsignedByte());
			int length = din.readUnsignedByte();
			assertTrue(length < 126);
			Frame auth = WarpClient.readFrame(din);
			assertEquals(1, auth.type);
			assertEquals(0, auth.code);
			// The WebSocket length covers the whole Warp frame, which pins the reply's header to 9
			// bytes before the payload.
			assertEquals(length, 9 + auth.payload.length);
		}
	}

	@Test
	public void flashPolicyAnswer() throws Exception {
		int flashPort = TestServer.config().getInt("FlashPolicyPort");
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), flashPort)) {
			s.setSoTimeout(5000);
			// The policy request must end with a NUL byte.
			s.getOutputStream().write("<policy-file-request/>\0".getBytes(StandardCharsets.US_ASCII));
			ByteArrayOutputStream policy = new ByteArrayOutputStream();
			int ch;
			// The loop stops on a NUL (0) or at end of stream (-1). The assertion below tells the
			// two apart.
			while ((ch = s.getInputStream().read()) > 0) {
				policy.write(ch);
			}
			assertEquals("ends with NUL", 0, ch);
			assertTrue(policy.toString("US-ASCII").contains("to-ports=\"" + port + "\""));
		}
	}

	@Test
	public void masterLinkRefusedWithoutValidLicence() throws Exception {
		try (WarpClient master = new WarpClient(port)) {
			// This test treats a type-1 frame sent with the value 4 as the master link. Without a
			// valid licence the server closes the connection.
			master.send(1, 4, 0, new byte[0]);
			assertTrue(master.closedByServer());
		}
	}
}
