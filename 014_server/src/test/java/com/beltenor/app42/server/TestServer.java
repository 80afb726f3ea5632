/*
 * Builds a per-run server config from the AppConfig.json found under basedir, with free ports and
 * a database path inside a given directory. The chosen port, the admin password and the config
 * file are kept in static fields, which createZone, config() and the tests read. Each call to
 * writeConfig overwrites those fields, so it must run before they are used. startInProcess calls
 * it for a server in this JVM.
 */
package com.beltenor.app42.server;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.server.idomain.BaseServerAdaptor;
import com.beltenor.stub.license.LicenseStub;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * The shipped config with free ports and a fresh HSQLDB file; the licence stand-in on 8080.
 */
public class TestServer {
	/**
	 * Uses the basedir system property when it is set, otherwise the current directory.
	 */
	public static final File SHIPPED_CONFIG = new File(System.getProperty("basedir", "."), "AppConfig.json");
	public static int port;
	public static String password;
	public static File configFile;

	public static File writeConfig(File dir) throws IOException {
		JSONObject config = new JSONObject(new String(Files.readAllBytes(SHIPPED_CONFIG.toPath()), StandardCharsets.UTF_8));
		port = freePort();
		config.put("ListenPort", port);
		config.put("FlashPolicyPort", freePort());
		// Resolves the shipped relative HSQLDB path against dir, so each directory gets its own
		// database file.
		config.put("HSQLDBFile", new File(dir, config.getString("HSQLDBFile")).getAbsolutePath());
		// The admin password is copied unchanged from the source config.
		password = config.getString("AdminPassword");
		configFile = new File(dir, "AppConfig.json");
		Files.write(configFile.toPath(), config.toString(4).getBytes(StandardCharsets.UTF_8));
		return configFile;
	}

	public static JSONObject config() throws IOException {
		return new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
	}

	/** Starts the server in this JVM (once per JVM) and the licence stand-in. */
	public static void startInProcess(BaseServerAdaptor adaptor) throws Exception {
		try {
			// A BindException is taken to mean LicenseStub is already listening from an earlier
			// call in this JVM.
			LicenseStub.start(LicenseStub.PORT);
		} catch (BindException e) {
			// already running
		}
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "gameserver").toFile();
		if (!AppWarpServer.start(adaptor, writeConfig(dir).getPath())) {
			throw new IllegalStateException("server did not start");
		}
	}

	public static String createZone(String name) throws IOException {
		try (WarpClient admin = new WarpClient(port)) {
			// Sends admin request type 15 with an empty apiKey, requires code 0, then decrypts the
			// reply with the admin password to get the new AppKey.
			WarpClient.Frame f = admin.admin(15, "", new JSONObject().put("AppName", name), password);
			assertEquals(0, f.code);
			return new JSONObject(WarpClient.decrypt(f, password)).getString("AppKey");
		}
	}

	/** A port free for both TCP and UDP on loopback. */
	static int freePort() throws IOException {
		while (true) {
			// Port 0 lets the system choose a free TCP port. The loop retries until that same
			// number can also be bound for UDP. Both sockets are closed before the port is
			// returned.
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				int p = s.getLocalPort();
				try (DatagramSocket d = new DatagramSocket(p)) {
					return p;
				} catch (IOException e) {
					// taken for UDP: try another
				}
			}
		}
	}
}
