package com.beltenor.appwarp.server.master;

import com.beltenor.appwarp.server.master.slave.Address;
import com.beltenor.appwarp.server.master.util.Util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings of the master server: the game servers it follows, the port its clients connect to and
 * the timer tick, read from a JSON file such as
 * {"ListenPort": 12347, "TickTime": 1000, "GameServers": [{"host": "127.0.0.1", "port": 12346}]}.
 */
public class MasterConfig {
	public static List<Address> GAME_SERVERS = new ArrayList<Address>();
	public static int ListenPort = 12347;
	public static int TICK_INTERVAL = 1000;

	/**
	 * Reads the file at configPath, or the MasterConfig.json shipped on the class path when it is
	 * null. Returns false, after logging why, if it cannot be read or names no game server.
	 */
	public static boolean loadConfigFromFile(String configPath)
	{
		try
		{
			String text;
			if(configPath == null)
			{
				try(InputStream in = MasterConfig.class.getResourceAsStream("/MasterConfig.json"))
				{
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			else
				text = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
			JSONObject config = new JSONObject(text);
			ListenPort = config.optInt("ListenPort", ListenPort);
			TICK_INTERVAL = config.optInt("TickTime", TICK_INTERVAL);
			JSONArray servers = config.optJSONArray("GameServers");
			GAME_SERVERS.clear();
			for(int i=0;servers != null && i<servers.length();i++)
			{
				JSONObject server = servers.getJSONObject(i);
				Address address = new Address();
				address.host = server.getString("host");
				address.port = server.getInt("port");
				GAME_SERVERS.add(address);
			}
		}catch(Exception e)
		{
			Util.logError("Error in loading master config "+configPath+": "+e);
			return false;
		}
		if(GAME_SERVERS.isEmpty())
		{
			Util.logError("Error in master config "+configPath+": no GameServers given");
			return false;
		}
		return true;
	}
}
