/*
 * Starts one master for the whole class against a FakeGameServer, and registers a listener that
 * turns game server events into strings on a shared queue. The game server is then accepted and
 * its snapshot served. The tests share that master, that socket and that queue, so a test may find
 * events another test caused and has to skip past them.
 */
package com.beltenor.appwarp.server.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.appwarp.server.master.application.GameServerEventsListener;
import com.beltenor.appwarp.server.master.application.IGameServer;
import com.beltenor.appwarp.server.master.slave.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The master started from a config, following a fake game server and serving plain and
 * WebSocket clients.
 */
public class MasterServerTest {
	static FakeGameServer game;
	static int clientPort;
	static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startMaster() throws Exception
	{
		game = new FakeGameServer();
		clientPort = FakeGameServer.freePort();
		assertTrue(MasterServer.start(game.config(clientPort).toString()));
		// Registered before the snapshot is served, so the connected event awaited below gets
		// recorded.
		SessionManager.getInstance().addListener(new GameServerEventsListener() {
			public void gameServerConnected(IGameServer server) { events.add("connected"); }
			public void gameServerDisconnected(IGameServer server) { events.add("disconnected"); }
			public void receivedMessage(IGameServer server, byte[] message) { events.add("message " + new String(message)); }
			public void onTimerTick(long time) { }
		});
		// The snapshot holds one zone, app1, whose users are alice.
		game.acceptAndServeSnapshot("{\"zones\": [{\"AppKey\": \"app1\", \"usernames\": [\"alice\"]}]}");
		assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
	}

	@Test(timeout = 10000)
	public void followsUsersAndCustomMessagesOfTheGameServer() throws Exception
	{
		// a request frame from the game server is read whole and dropped
		game.out.write(FakeGameServer.requestFrame((byte)2, (byte)4, (byte)1, "ignored".getBytes()));
		// The zone check below expects update 7 to add bob and update 8 to remove alice from app1.
		game.notify(7, (byte)2, "{\"appkey\": \"app1\", \"username\": \"bob\"}".getBytes());
		game.notify(8, (byte)2, "{\"appkey\": \"app1\", \"username\": \"alice\"}".getBytes());
		game.notify(9, (byte)1, "hello master".getBytes());
		// other tests' messages may come first
		String event;
		// Skips events until the custom message arrives or 5 s pass with none. The game server's
		// frames travel in order on one socket, so seeing this message means the two updates
		// before it were read first.
		do
			event = events.poll(5, TimeUnit.SECONDS);
		while(event != null && !event.equals("message hello master"));
		assertEquals("message hello master", event);
		IGameServer server = SessionManager.getInstance().getServers().get(0);
		assertTrue(server.connected());
		assertEquals(Arrays.asList("bob"), server.getZones().get(0).getUsernames());
	}

	@Test(timeout = 10000)
	public void plainClientListsServersAndExchangesCustomMessages() throws Exception
	{
		try(Socket client = new Socket("127.0.0.1", clientPort))
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			// Request type 1 with reserved 0 and no payload asks for the server list. The answer's
			// payload is a JSON array whose first object describes the fake game server.
			FakeGameServer.writeRequest(out, (byte)1, (byte)0, (byte)0, new byte[0]);
			JSONObject server = new JSONArray(new String(readResponse(in, (byte)1))).getJSONObject(0);
			assertEquals(game.server.getLocalPort(), server.getJSONObject("address").getInt("port"));
			assertEquals("app1", server.getJSONArray("zones").getString(0));
			assertTrue(server.getBoolean("connected"));

			FakeGameServer.writeRequest(out, (byte)3, (byte)0, (byte)1, "to game".getBytes());
			readResponse(in, (byte)3);
			// the game server gets it as a master custom request (type 2, binary)
			assertArrayEquals("to game".getBytes(), FakeGameServer.readRequest(game.in, (byte)2));

			// The master passes the notification on to its client with the same header bytes:
			// frame type 2, update 9, reserved 4, payload type 1.
			game.notify(9, (byte)1, "to clients".getBytes());
			assertEquals(2, in.readByte());
			assertEquals(9, in.readByte());
			assertEquals(4, in.readByte());
			assertEquals(1, in.readByte());
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			assertArrayEquals("to clients".getBytes(), payload);
		}
	}

	@Test(timeout = 10000)
	public void webSocketClientIsAnsweredInFrames() throws Exception
	{
		try(Socket client = new Socket("127.0.0.1", clientPort))
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			out.write(("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
					+ "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes());
			StringBuilder head = new StringBuilder();
			// Reads one byte at a time so that nothing past the blank line ending the HTTP answer
			// is taken.
			while(!head.toString().endsWith("\r\n\r\n"))
				head.append((char)in.readByte());
			assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 101"));
			assertTrue(head.toString(), head.toString().contains("Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo=\r\n"));

			byte[] request = FakeGameServer.requestFrame((byte)1, (byte)0, (byte)0, new byte[0]);
			// The same list request, now sent inside a masked binary frame.
			writeMaskedFrame(out, 0x82, request);
			assertEquals((byte)0x82, in.readByte());
			// Server frames are unmasked, so the second byte is the length itself. This holds only
			// while the answer is under 126 bytes.
			byte[] frame = new byte[in.readByte()];
			in.readFully(frame);
			DataInputStream warp = new DataInputStream(new java.io.ByteArrayInputStream(frame));
			assertEquals("app1", new JSONArray(new String(readResponse(warp, (byte)1))).getJSONObject(0).getJSONArray("zones").getString(0));

			// A ping (0x89) carrying p must come back as a pong (0x8A) of length 1 with the same
			// byte.
			writeMaskedFrame(out, 0x89, "p".getBytes());
			assertEquals((byte)0x8A, in.readByte());
			assertEquals(1, in.readByte());
			assertEquals('p', in.readByte());
		}
	}

	/**
	 * The second byte sets the mask bit over a length below 126, so a 16-byte request gives 0x90.
	 * Each payload byte is then XORed with mask[i % 4].
	 */
	static void writeMaskedFrame(DataOutputStream out, int first, byte[] payload) throws Exception
	{
		byte[] mask = {1, 2, 3, 4};
		out.writeByte(first);
		out.writeByte(0x80 | payload.length);
		out.write(mask);
		for(int i = 0; i < payload.length; i++)
			out.writeByte(payload[i] ^ mask[i % 4]);
		out.flush();
	}

	/**
	 * Checks frame type 1, the request type and result code 0, skips the reserved and payload type
	 * bytes, and returns the payload.
	 */
	static byte[] readResponse(DataInputStream in, byte requestType) throws Exception
	{
		assertEquals(1, in.readByte());
		assertEquals(requestType, in.readByte());
		assertEquals(0, in.readByte());
		in.readByte();
		in.readByte();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		return payload;
	}
}
