/*
 * Runs the real master server from a temporary config that lists one game server, played here by a
 * loopback socket, and checks the client's requests and callbacks on the wire. The listener turns
 * each callback into a string or an event on a queue. next takes them in arrival order with a
 * 5-second limit, so a missing callback shows up as a null mismatch rather than a hang.
 */
package com.beltenor.app42.gaming.multiplayer.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.gaming.multiplayer.client.events.AllServerEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.MasterRequestListener;
import com.beltenor.appwarp.server.master.MasterServer;
import com.beltenor.appwarp.server.master.slave.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The client against the real master, which follows a fake game server written here.
 */
public class MasterClientTest {
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private final MasterRequestListener listener = new MasterRequestListener() {
		public void onConnectDone(byte result) { results.add("connect " + result); }
		public void onDisconnectDone(byte result) { results.add("disconnect " + result); }
		public void onGetAllServerDone(AllServerEvent event) { results.add(event); }
		public void onCustomMessageReceived(byte[] data) { results.add(new String(data)); }
	};

	@Test(timeout = 20000)
	public void listsServersAndExchangesCustomMessages() throws Exception
	{
		ServerSocket game = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// freePort closes its socket before returning, which leaves the port free for the master
		// to bind.
		int masterPort = freePort();
		Path config = Files.createTempFile("master", ".json");
		config.toFile().deleteOnExit();
		Files.writeString(config, "{\"ListenPort\": " + masterPort + ", \"GameServers\": [{\"host\": \"127.0.0.1\", \"port\": " + game.getLocalPort() + "}]}");
		assertTrue(MasterServer.start(config.toString()));

		// the game server answers the master's snapshot request
		Socket link = game.accept();
		DataInputStream gameIn = new DataInputStream(link.getInputStream());
		DataOutputStream gameOut = new DataOutputStream(link.getOutputStream());
		// The master opens with a 16-byte request for the snapshot, whose content is not checked.
		gameIn.readFully(new byte[16]);
		byte[] snapshot = "{\"zones\": [{\"AppKey\": \"app1\", \"usernames\": [\"alice\"]}]}".getBytes();
		// The response reads type 1, request 1, result 0, then the reserved and payload type
		// bytes, then the payload length and a JSON snapshot listing zone app1.
		gameOut.write(new byte[] {1, 1, 0, 4, 2});
		gameOut.writeInt(snapshot.length);
		gameOut.write(snapshot);
		// The client is started only after the master marks the server connected, so the listing
		// reports connected as true.
		while(!SessionManager.getInstance().getServers().get(0).connected())
			Thread.sleep(20);

		MasterClient client = new MasterClient("127.0.0.1", masterPort, listener);
		client.connect();
		assertEquals("connect 0", next());

		client.getAllServers();
		AllServerEvent event = (AllServerEvent)next();
		assertEquals(0, event.getResult());
		JSONObject server = event.getServers().getJSONObject(0);
		assertEquals(game.getLocalPort(), server.getJSONObject("address").getInt("port"));
		assertEquals("app1", server.getJSONArray("zones").getString(0));
		assertTrue(server.getBoolean("connected"));

		client.sendCustomMessage("to game".getBytes());
		byte[] header = new byte[16];
		gameIn.readFully(header);
		assertEquals(2, header[1]);
		// The master forwards the client's message with request type 2 in byte 1. The length is
		// read from byte 15, the low byte of the big-endian size, which is enough for payloads
		// under 128 bytes such as the 7 here.
		byte[] payload = new byte[header[15]];
		gameIn.readFully(payload);
		assertArrayEquals("to game".getBytes(), payload);

		// A notification of type 2 with update 9, then the reserved and payload type bytes, length
		// 10, and the text the client must pass to onCustomMessageReceived.
		gameOut.write(new byte[] {2, 9, 4, 1});
		gameOut.writeInt(10);
		gameOut.write("to clients".getBytes());
		assertEquals("to clients", next());

		// disconnect sets disconnecting before it closes the socket, so the reader's failed read
		// reports success.
		client.disconnect();
		assertEquals("disconnect 0", next());
	}

	@Test(timeout = 10000)
	public void connectToNoMasterReportsConnectionError() throws Exception
	{
		MasterClient client = new MasterClient("127.0.0.1", freePort(), listener);
		client.connect();
		assertEquals("connect " + WarpResponseResultCode.CONNECTION_ERROR, next());
		// requests and a disconnect after the failed connect throw nothing
		client.getAllServers();
		// getAllServers writes nothing because out is still null, and disconnect with no socket
		// reports CONNECTION_ERROR at once.
		client.disconnect();
		assertEquals("disconnect " + WarpResponseResultCode.CONNECTION_ERROR, next());
	}

	private Object next() throws InterruptedException
	{
		return results.poll(5, TimeUnit.SECONDS);
	}

	private static int freePort() throws Exception
	{
		try(ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return s.getLocalPort();
		}
	}
}
