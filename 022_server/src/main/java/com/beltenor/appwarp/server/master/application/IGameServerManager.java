package com.beltenor.appwarp.server.master.application;

import java.util.ArrayList;

/**
 * Holds the followed game servers and the listeners of their events.
 */
public interface IGameServerManager {
	public void addListener(GameServerEventsListener listener);
	public void removeListener(GameServerEventsListener listener);
	public ArrayList<IGameServer> getServers();
}
