/*
 * Represents a connected player: its network session, current room, subscribed rooms, a pause flag
 * and counts of messages sent and received. sendMessage is the single outgoing path. It drops
 * messages while paused, and otherwise writes to a UDP session stored on the main session or to
 * the main session itself. pause and resume let a reconnect swap in a new session. cleanUp logs
 * the counters for billing, closes the session unless paused, and detaches the user from every
 * subscribed room.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.idomain.IRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.appwarp.server.transformer.WarpMessage;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.app42.server.util.Util;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements IUser
{
	private IoSession session;
	private String name, cutomData="";
	private Room location;
	private ArrayList<Room> subscriptions;
	private boolean isPaused;
	/**
	 * Counts only messages that get past the pause check, including UDP writes that then fail.
	 */
	private int sentCounter;
	private int receivedCounter;
	private Zone zone;
	private DatagramSocket clientSocket;
	
	public User(String name, Room loc, IoSession session, Zone zone){
		this.name = name;
		this.location = loc;
		this.zone = zone;
		this.session = session;
		this.subscriptions = new ArrayList<Room>();
		this.isPaused = false;
	}
	
	/**
	 * Shares its monitor with sendMessage and resume, so no send runs halfway through a pause or a
	 * session swap.
	 */
	public synchronized void pause(){
		isPaused = true;
	}
	
	/**
	 * Messages dropped while paused are not replayed on the new session.
	 */
	public synchronized void resume(IoSession newSession){
		this.session = newSession;
		isPaused = false;
	}
	
	public synchronized void sendMessage(WarpMessage message){
		if(isPaused)
			return;
		
		sentCounter++;
		// UDP delivery needs a "udpSession" attribute on the main session; without it, UDP
		// messages fall back to the main session. A UDP write error is only logged.
		if(message.isUDP() && this.session.containsAttribute("udpSession")){
			try{
				IoSession udpSession = (IoSession)this.session.getAttribute("udpSession");
				udpSession.write(message);
			}catch(Exception ex){
				zone.logError("Error in sendMessage " + ex);
			}
		}else{
			session.write(message);
		}
	}

	private void closeUDPSocket(){
		if(clientSocket != null){
			clientSocket.close();
		}
	}
	
	public void setLocation(Room newLocation){
		location = newLocation;
	}
	
	@Override
	public Room getLocation() {
		return location;
	}

	/**
	 * Billing is logged first, using the counters at that moment. A paused session is not closed
	 * here. close(false) lets writes already queued flush before the session closes.
	 */
	public void cleanUp(String AppKey) {
		Util.logBilling(sentCounter, receivedCounter, AppKey);
		// MINA's single-argument setAttribute stores Boolean.TRUE under this key.
		session.setAttribute("deleted");
		if(!isPaused)
			session.close(false);
		for(int i = 0; i < subscriptions.size(); i++){
			Room room = subscriptions.get(i);
			room.removeSubscriber(this);
		}
		closeUDPSocket();
	}
	
	public void addSubscription(Room room){
		subscriptions.add(room);
	}
	
	public void removeSubscription(Room room){
		subscriptions.remove(room);
	}
	
	public long getSentMessageCounter(){
		return sentCounter;
	}
	
	public long getReceivedMessageCounter(){
		return receivedCounter;
	}
	
	public void updateReceivedCounter() {
		receivedCounter++;
	}

	/**
	 * The udp flag only changes the third header byte from 0 to 2; update is sent as given.
	 */
	@Override
	public void SendUpdatePeersNotification(byte[] update, boolean udp) {
		byte resType = 0;
		if(udp){
			resType = 2;
		}
		WarpNotifyMessage notify = new WarpNotifyMessage((byte)10, (byte)2, resType, (byte)1, update.length, update);
		sendMessage(notify);
	}

	@Override
	public void SendChatNotification(String sender, String message, IRoom inRoom) {
		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		
		try {
			objPayload.put("id", inRoom.getId());
			objPayload.put("name", inRoom.getName());
			objPayload.put("maxUsers", inRoom.getMaxUsers());
			objPayload.put("owner", "");
			objPayload.put("sender", sender);
			objPayload.put("chat", message);
		} catch (JSONException ex) {
			zone.logError("Error in SendChatNotification " + ex);
		}
		strPayload= objPayload.toString();
		WarpNotifyMessage notify = new WarpNotifyMessage((byte)9, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		sendMessage(notify);
	}

	@Override
	public void setCustomData(String data) {
		cutomData = data;
	}

	@Override
	public String getCustomData() {
		return cutomData;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean isPaused() {
		return isPaused;
	}

	public IRoom getCurrentLocation() {
		return location;
	}

	public IoSession getSession() {
		return session;
	}
	
	@Override
	public String getIPAddress(){
		// Returns "" when the remote address is not an InetSocketAddress or the session is
		// missing, because the exception is caught.
		try{
			InetSocketAddress socketAddress = (InetSocketAddress)session.getRemoteAddress();
			return socketAddress.getAddress().getHostAddress();
		}catch(Exception e){}
		return "";
	}
	
	@Override
	public long getSessionId(){
		// 0 stands for "no session".
		if(session == null)
			return 0;
		return session.getId();
	}
	
}
