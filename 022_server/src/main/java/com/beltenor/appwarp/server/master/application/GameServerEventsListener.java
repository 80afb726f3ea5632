package com.beltenor.appwarp.server.master.application;

/**
 * Events of the followed game servers, called from their reader threads and from the timer.
 */
public interface GameServerEventsListener {
	public void gameServerConnected(IGameServer server);
	public void gameServerDisconnected(IGameServer server);
	public void receivedMessage(IGameServer server, byte[] message);
	public void onTimerTick(long time);
}
