/*
 * Runs AppWarpServer's main in a child JVM, using a config that TestServer.writeConfig writes into
 * a fresh directory, and polls the listen port until it accepts a connection. One test creates a
 * zone and a room, stops the process, restarts it on the same directory and config, and reads the
 * room back. The other two tests launch against a missing config file or a port the test already
 * holds, and expect exit status 1. The server field holds the current child process so the @After
 * method can kill it however a test ends.
 */
package com.beltenor.app42.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * The start command's main, in a JVM of its own, with the shipped config (free ports, fresh
 * database): zones and static rooms survive a restart; a config that cannot be read, or a port
 * taken, ends it with a non-zero status.
 */
public class RestartTest {
	private Process server;

	private Process launch(File dir, String configPath) throws Exception {
		// Prefers the class path Surefire publishes for the tests and falls back to this JVM's
		// own, so the child can load the server classes and their libraries.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", classpath,
				AppWarpServer.class.getName(), configPath);
		// The working directory is set to dir so relative paths such as Logs land inside it. The
		// child's stdout and stderr are merged into dir/server.out.
		pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "server.out"));
		return pb.start();
	}

	private void startAndWait(File dir, File config) throws Exception {
		server = launch(dir, config.getPath());
		// Gives the child 20 seconds to bind its port.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// A connect succeeds only once the server is listening, and try-with-resources closes
			// the probe socket at once.
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), TestServer.port)) {
				return;
			} catch (java.io.IOException e) {
				// Fails at once if the child has already exited, instead of polling until the
				// deadline.
				assertTrue("server did not listen", System.currentTimeMillis() < deadline && server.isAlive());
				Thread.sleep(100);
			}
		}
	}

	private void stop() throws Exception {
		// destroy asks for a normal termination, unlike destroyForcibly in killServer, and the
		// assert requires the process to end within 20 seconds.
		server.destroy();
		assertTrue(server.waitFor(20, TimeUnit.SECONDS));
	}

	@After
	public void killServer() {
		if (server != null) {
			server.destroyForcibly();
		}
	}

	@Test
	public void zonesAndStaticRoomsSurviveARestart() throws Exception {
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "restart").toFile();
		File config = TestServer.writeConfig(dir);
		// Read after writeConfig, which is what sets TestServer.password and TestServer.port.
		String pw = TestServer.password;
		startAndWait(dir, config);
		String appKey = TestServer.createZone("lasting");
		String roomId;
		try (WarpClient admin = new WarpClient(TestServer.port)) {
			WarpClient.Frame room = admin.admin(6, appKey, new JSONObject().put("name", "hall").put("maxUsers", 10)
					.put("properties", "{\"theme\":\"dark\"}"), pw);
			roomId = new JSONObject(WarpClient.decrypt(room, pw)).getString("id");
		}
		stop();
		// Checked only after stop, once the server process has ended.
		assertTrue("billing folder made under Logs", new File(dir, "Logs/Statictics/" + appKey + ".stat").exists());

		// Reuses the same directory and config, so the same HSQLDB file carries the zone and room
		// across the restart.
		startAndWait(dir, config);
		try (WarpClient c = WarpClient.loggedIn(TestServer.port, appKey, "returning")) {
			// Room ids in "ids" are each followed by ';', so appending it keeps a shorter id from
			// matching the start of a longer one.
			assertTrue(c.call(17, null).json().getString("ids").contains(roomId + ";"));
			JSONObject info = c.call(20, new JSONObject().put("id", roomId)).json();
			assertEquals("hall", info.getString("name"));
			assertEquals("dark", new JSONObject(info.getString("properties")).getString("theme"));
		}
		stop();
	}

	@Test
	public void unreadableConfigEndsTheStartWithAnError() throws Exception {
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "noconfig").toFile();
		server = launch(dir, new File(dir, "missing.json").getPath());
		assertTrue(server.waitFor(20, TimeUnit.SECONDS));
		assertEquals(1, server.exitValue());
	}

	@Test
	public void takenPortEndsTheStartWithAnError() throws Exception {
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "taken").toFile();
		File config = TestServer.writeConfig(dir);
		// Holds the port the config names until the child has exited, so its bind fails.
		try (ServerSocket taken = new ServerSocket(TestServer.port)) {
			server = launch(dir, config.getPath());
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(1, server.exitValue());
		}
	}
}
