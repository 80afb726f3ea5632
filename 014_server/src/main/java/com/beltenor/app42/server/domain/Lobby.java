/*
 * A lobby is a room of its zone that passes a fixed set of request types to its handlers and
 * builds its own join and leave notifications. handleRequest reads the user from the session
 * attribute and chooses a handler by request type. Any exception in a handler is logged through
 * the zone, and over TCP it also gets an error reply. The notification payload lists the lobby's
 * fields, and isPrimary is set only when the lobby is built.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.app42.server.util.Util;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class Lobby extends Room
{
	private boolean isPrimary; 
	
	/**
	 * addObservingRoom keeps this list free of duplicates, as judged by Room's equals.
	 */
	private List<Room> observingRooms = new ArrayList<Room>();
	
	/**
	 * Package-private, so only classes in the domain package can create lobbies.
	 */
	Lobby(String id, String name, int max, boolean isPrimary, Zone zone){
		super(id, name, max, null, true, null, zone);
		this.isPrimary = isPrimary; 
	}
	
	public void addObservingRoom(Room room){
		if(!observingRooms.contains(room)){
			observingRooms.add(room);			
		}
	}

	@Override
	public void handleTimerTick(long time) {
		
	}
	
	@Override
	public void handleRequest(IoSession session, WarpRequestMessage request){
		try{
		// Any other object under "user" fails the cast here; the catch below then handles it.
		User user = (User) session.getAttribute("user");
		// Request types not listed fall through the switch, with no reply.
		switch (request.getRequestType()) {
		case 2:
			handleJoin(session, request, user);
		break;
		
		case 3:
			handleSubscribe(session, request, user);
		break;
		
		case 4:
			handleUnSubscribe(session, request, user);
		break;
		
		case 5:
			handleLeave(session, request, user);
		break;
		
		case 12:
			handleChat(session, request, user);
		break;
		
		case 13:
			handleUpdatePeers(session, request, user);
		break;
		
		case 23:
			handleInfoRequest(session, request, user);
		break;

		}
		}catch(Exception e){
			zone.logError("Error in handleRequest " + e);
			// A UDP request gets no reply when it fails; a TCP request gets a response carrying
			// status byte 4 and an empty payload.
			if(!request.isUDP()){
				session.write(Util.buildResponse(request, this, (byte) 4, ""));
			}
		}
	}
	
	@Override
	protected WarpNotifyMessage buildJoinLeaveNotify(IUser theUser, boolean isJoin){
		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		try {
			objPayload.put("isPrimary", this.isPrimary);
			objPayload.put("id", this.getId());
			objPayload.put("name", this.getName());
			objPayload.put("maxUsers", this.getMaximumUsers());
			// A lobby's notification always has an empty owner.
			objPayload.put("owner", "");
			objPayload.put("user", theUser.getName());
		} catch (JSONException ex) {
			zone.logError("Error in buildJoinLeaveNotify " + ex);
		}
		strPayload = objPayload.toString();
		byte code;
		if(isJoin)
			code = 3; //Join notification
		else
			code = 4; //leave notification
		// The length is the payload's byte count in the platform's default charset, the same
		// encoding as the bytes sent.
		WarpNotifyMessage notify = new WarpNotifyMessage(code, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		return notify;
	}
}
