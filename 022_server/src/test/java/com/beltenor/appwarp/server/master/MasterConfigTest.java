package com.beltenor.appwarp.server.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class MasterConfigTest {

	@Test
	public void shippedConfigFollowsTheLocalGameServer()
	{
		assertTrue(MasterConfig.loadConfigFromFile(null));
		assertEquals(12347, MasterConfig.ListenPort);
		assertEquals("127.0.0.1", MasterConfig.GAME_SERVERS.get(0).host);
		assertEquals(12346, MasterConfig.GAME_SERVERS.get(0).port);
	}

	@Test
	public void startFailsOnConfigErrors() throws Exception
	{
		Path noServers = Files.createTempFile("master", ".json");
		noServers.toFile().deleteOnExit();
		Files.writeString(noServers, "{\"ListenPort\": 12347, \"GameServers\": []}");
		assertFalse(MasterServer.start(noServers.toString()));
		// A sibling name that is never created, so the file does not exist.
		assertFalse(MasterServer.start(noServers.resolveSibling("missing-master.json").toString()));
		Files.writeString(noServers, "not json");
		assertFalse(MasterServer.start(noServers.toString()));
	}
}
