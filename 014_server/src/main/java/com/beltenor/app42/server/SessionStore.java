/*
 * Process-wide registry of authenticated client sessions keyed by integer id, with separate
 * synchronized maps for live and paused sessions and a slot for the session to the master server.
 * Adding or removing a live session also notifies MasterServer, using the app key of the session's
 * "zone" attribute and the name of its "user" attribute. Callers must set both attributes before
 * either call.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.domain.User;
import com.beltenor.app42.server.domain.Zone;
import com.beltenor.app42.server.handler.MasterServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class SessionStore {
	public static final Map <Integer,IoSession> authenticatedPausedSessions = Collections.synchronizedMap (new HashMap<Integer, IoSession>() );
	private static final Map <Integer,IoSession> authenticatedLiveSessions = Collections.synchronizedMap(new HashMap<Integer, IoSession>() );
	public static IoSession masterServerSession=null;
	public static void addLiveSession(int id,IoSession session){
		authenticatedLiveSessions.put(id, session);
		Zone zone = (Zone)session.getAttribute("zone");
		User user = (User)session.getAttribute("user");

		MasterServer.getInstance().sendUserStatusUpdateNotification((byte) 7,zone.getAppKey(),user.getName());
	}
	
	public static void  removeLiveSession(int id){
		// The id must be registered, because the returned session is used without a null check.
		IoSession session = authenticatedLiveSessions.remove(id);
		Zone zone = (Zone)session.getAttribute("zone");
		User user = (User)session.getAttribute("user");
		
		MasterServer.getInstance().sendUserStatusUpdateNotification((byte) 8,zone.getAppKey(),user.getName());
	}
	public static IoSession getLiveSession(int id){
		return authenticatedLiveSessions.get(id);
	}
}
