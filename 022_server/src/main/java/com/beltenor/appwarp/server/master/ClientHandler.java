/*
 * Handles master client sessions over MINA and receives game-server events from SessionManager. A
 * GET_ALL_SERVERS request is answered with a JSON array of each server's basic JSON plus its
 * connected flag. A CLIENT_CUSTOM_MESSAGE payload is passed to each currently connected server and
 * answered with an empty payload. Other request types are logged and get no response. Messages
 * arriving from a game server are broadcast through the IoService to all of its sessions.
 */
package com.beltenor.appwarp.server.master;

import com.beltenor.appwarp.server.master.application.GameServerEventsListener;
import com.beltenor.appwarp.server.master.application.IGameServer;
import com.beltenor.appwarp.server.master.slave.Session;
import com.beltenor.appwarp.server.master.slave.SessionManager;
import com.beltenor.appwarp.server.master.util.Util;
import com.beltenor.appwarp.server.message.PayloadTypeCode;
import com.beltenor.appwarp.server.message.WarpMessageTypeCode;
import com.beltenor.appwarp.server.message.WarpRequestTypeCode;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;

import java.util.ArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the master's clients: lists the followed game servers, passes client custom messages to
 * the connected game servers, and game servers' custom messages to every client (update type 9,
 * reserved 4, as the game servers send theirs).
 */
public class ClientHandler extends IoHandlerAdapter implements GameServerEventsListener {
	/**
	 * The acceptor given at construction; receivedMessage broadcasts through it.
	 */
	private IoService service;

	public ClientHandler(IoService service)
	{
		this.service = service;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{
		WarpRequestMessage request = (WarpRequestMessage)message;
		ArrayList<IGameServer> servers = SessionManager.getInstance().getServers();
		// Left empty for CLIENT_CUSTOM_MESSAGE, whose answer carries no data.
		byte[] payload = "".getBytes();
		if(request.getRequestType() == WarpRequestTypeCode.GET_ALL_SERVERS)
		{
			JSONArray list = new JSONArray();
			for(int i=0;i<servers.size();i++)
			{
				// Each IGameServer here is cast to Session to get its basic JSON.
				JSONObject server = ((Session)servers.get(i)).getBasicJson();
				server.put("connected", servers.get(i).connected());
				list.put(server);
			}
			payload = list.toString().getBytes();
		}
		else if(request.getRequestType() == WarpRequestTypeCode.CLIENT_CUSTOM_MESSAGE)
		{
			for(int i=0;i<servers.size();i++)
				if(servers.get(i).connected())
					servers.get(i).sendMessage(request.getPayLoad());
		}
		else
		{
			Util.logInfo("Unknown request type received from client "+request.getRequestType());
			return;
		}
		// The response echoes the request type with code 0 in both handled cases, even when no
		// server is connected.
		session.write(new WarpResponseMessage(WarpMessageTypeCode.RESPONSE, (byte)0, request.getRequestType(), (byte)0, PayloadTypeCode.JSON, payload.length, payload));
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
	{
		Util.logError("Client session error "+cause);
		// Any error closes the client session at once, without waiting for queued writes.
		session.closeNow();
	}

	@Override
	public void gameServerConnected(IGameServer server)
	{
		Util.logInfo("Game server connected "+server.getAddress().host+":"+server.getAddress().port);
	}

	@Override
	public void gameServerDisconnected(IGameServer server)
	{
		Util.logInfo("Game server disconnected "+server.getAddress().host+":"+server.getAddress().port);
	}

	@Override
	public void receivedMessage(IGameServer server, byte[] message)
	{
		// Sent as update type 9 with reserved 4 and a binary payload of the server's bytes,
		// unchanged.
		service.broadcast(new WarpNotifyMessage((byte)9, WarpMessageTypeCode.UPDATE, (byte)4, PayloadTypeCode.BINARY, message.length, message));
	}

	@Override
	public void onTimerTick(long time)
	{
	}
}
