package com.beltenor.appwarp.server.master.slave;

import com.beltenor.appwarp.server.master.MasterConfig;
import com.beltenor.appwarp.server.master.application.GameServerEventsListener;
import com.beltenor.appwarp.server.master.application.IGameServer;
import com.beltenor.appwarp.server.master.application.IGameServerManager;

import java.util.ArrayList;

/**
 * SessionManager is the root of Game Server Integration. It manages connections to all Game Servers 
 * and notifies listeners of their events.
 */
public class SessionManager implements IGameServerManager
{
	
	/**
	 * Holds one Session per configured Game Server, in the order of MasterConfig.GAME_SERVERS.
	 */
	private ArrayList<IGameServer> sessions;
	
	private static SessionManager _instance;
	private ArrayList<GameServerEventsListener> listeners = new ArrayList<GameServerEventsListener>();
	
	/**
	 * Lazy creation is unsynchronized, so the first call should happen on a single thread before
	 * reader threads start.
	 */
	public static SessionManager getInstance()
	{
		if(_instance == null)
			_instance = new SessionManager();
		return _instance;
	}
	
	private SessionManager()
	{
		sessions = new ArrayList<IGameServer>();
	}
	
	/**
	 * boots sessions to all the Game Servers
	 */
    public void boot() {  
		// Each connect() starts its own thread, so boot returns without waiting for any
		// connection.
		for (int i = 0; i < MasterConfig.GAME_SERVERS.size(); i++) {
			Address address  = MasterConfig.GAME_SERVERS.get(i);
			Session session = new Session(address);
			sessions.add(session);
			session.connect();
		}
	}
	
	/**
	 * Called from a session's reader thread, so listeners run on that thread.
	 */
	void sessionActive(Session session)
	{
		for(int i=0;i<listeners.size();i++)
			listeners.get(i).gameServerConnected(session);
	}
	
	/**
	 * May be called twice for one failure: once from a failed send and once from the reader loop.
	 */
	void sessionInactive(Session session)
	{
		for(int i=0;i<listeners.size();i++)
			listeners.get(i).gameServerDisconnected(session);
	}
	
	void customMessageNotificationReceived(Session session,byte[] msg)
	{
		for(int i=0;i<listeners.size();i++)
			listeners.get(i).receivedMessage(session,msg);
	}
	
	@Override
	public void addListener(GameServerEventsListener listener)
	{
		listeners.add(listener);
	}
	
	@Override
	public void removeListener(GameServerEventsListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * @return all the instances of Game Server managed by session manager
	 */
	@Override
	public ArrayList<IGameServer> getServers()
	{
		return sessions;
	}
	
	/**
	 * Passes a timer tick on to all listeners. 
	 * @param time the tick time 
	 */
	public void handleTimerTick(long time) {
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).onTimerTick(time);
	}
}
