/*
 * Starts a master against a fresh FakeGameServer and records connected, disconnected and tick
 * events. It then closes the accepted socket and checks three things: the drop is reported and
 * shown as not connected, no new connection comes within 2 s, and ticks go on afterwards.
 */
package com.beltenor.appwarp.server.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltenor.appwarp.server.master.application.GameServerEventsListener;
import com.beltenor.appwarp.server.master.application.IGameServer;
import com.beltenor.appwarp.server.master.slave.SessionManager;

import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A game server that drops the master (as one that refuses it does): listeners hear of it, the
 * server shows as not connected, and the master waits before it connects again.
 */
public class SessionReconnectTest {

	@Test(timeout = 15000)
	public void dropReportsDisconnectAndReconnectsWithoutStorm() throws Exception
	{
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		FakeGameServer game = new FakeGameServer();
		assertTrue(MasterServer.start(game.config(FakeGameServer.freePort()).toString()));
		SessionManager.getInstance().addListener(new GameServerEventsListener() {
			public void gameServerConnected(IGameServer server) { events.add("connected"); }
			public void gameServerDisconnected(IGameServer server) { events.add("disconnected"); }
			public void receivedMessage(IGameServer server, byte[] message) { }
			// offer never blocks on this unbounded queue. Ticks are kept only to prove that the
			// timer still runs.
			public void onTimerTick(long time) { events.offer("tick"); }
		});
		game.acceptAndServeSnapshot("{\"zones\": []}");
		events.removeIf("tick"::equals);
		assertEquals("connected", next(events));
		// Closing the master's socket from the game server side is the drop under test.
		game.socket.close();
		assertEquals("disconnected", next(events));
		assertFalse(SessionManager.getInstance().getServers().get(0).connected());

		// no new connection within 2 s of the drop
		game.server.setSoTimeout(2000);
		try
		{
			// A master that connects again within the 2 s timeout is accepted here and fails the
			// test.
			game.server.accept();
			throw new AssertionError("master reconnected at once");
		}catch(SocketTimeoutException expected)
		{
		}
		// The timer keeps ticking after the drop.
		assertEquals("tick", events.poll(5, TimeUnit.SECONDS));
	}

	/**
	 * Returns the next event that is not a tick, or null when none comes within 5 s.
	 */
	private static String next(BlockingQueue<String> events) throws InterruptedException
	{
		String event;
		do
			event = events.poll(5, TimeUnit.SECONDS);
		while("tick".equals(event));
		return event;
	}
}
