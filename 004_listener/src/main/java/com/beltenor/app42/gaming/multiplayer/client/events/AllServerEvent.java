package com.beltenor.app42.gaming.multiplayer.client.events;

import org.json.JSONArray;

/**
 * Result of asking the master for all game servers: each entry is
 * {"address": {"host", "port"}, "zones": [appKeys], "connected": bool}.
 */
public class AllServerEvent {
	private byte result;
	private JSONArray servers;

	public AllServerEvent(byte result, JSONArray servers)
	{
		this.result = result;
		this.servers = servers;
	}

	public byte getResult()
	{
		return result;
	}

	public JSONArray getServers()
	{
		return servers;
	}
}
