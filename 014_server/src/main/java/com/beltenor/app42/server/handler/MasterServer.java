/*
 * Keeps one shared MasterServer that sends messages on the session held in
 * SessionStore.masterServerSession and passes connect, disconnect and message events to the
 * listeners it has been given. Each send method first checks that this session exists and is
 * connected; if not, the message is dropped without notice, and a write failure is only logged.
 */
package com.beltenor.app42.server.handler;

import com.beltenor.app42.server.SessionStore;
import com.beltenor.app42.server.idomain.Address;
import com.beltenor.app42.server.idomain.IMasterServer;
import com.beltenor.app42.server.idomain.MasterServerListener;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.app42.server.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class MasterServer implements IMasterServer{

	private ArrayList<MasterServerListener> masterServerListener = new ArrayList<MasterServerListener>();

	/**
	 * Makes the instance on the first call; later calls get that same one.
	 */
	public static MasterServer getInstance(){
		if(_instance == null){
			_instance = new MasterServer();
		}
		return _instance;
	}

	private static MasterServer _instance = null;

	@Override
	public void addListener(MasterServerListener listener) {
		masterServerListener.add(listener);
	}

	@Override
	public void removeListener(MasterServerListener listener) {
		masterServerListener.remove(listener);
	}

	@Override
	public boolean isConnected() {
		if(SessionStore.masterServerSession != null){
			return SessionStore.masterServerSession.isConnected();
		}
		return false;
	}

	@Override
	public void sendMessage(byte[] data) {
		// With no session, or a disconnected one, the data is dropped and nothing is reported to
		// the caller.
		if(SessionStore.masterServerSession!=null && SessionStore.masterServerSession.isConnected()){
			try {
				// The length field is data.length, so data must not be null.
				WarpNotifyMessage message = new WarpNotifyMessage((byte)9, (byte)2, (byte)4, (byte)0, data.length, data);
				SessionStore.masterServerSession.write(message);
			} catch (Exception e) {
				Util.logError("Error in sendMessage " + e);
			}
		}
	}

	/**
	 * The status byte becomes the first header field; the body is {"appkey": appKey, "username":
	 * userName} as JSON text.
	 */
	public void sendUserStatusUpdateNotification(byte status, String appKey, String userName){
		if(SessionStore.masterServerSession!=null && SessionStore.masterServerSession.isConnected()){
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("appkey", appKey);
				jsonData.put("username", userName);
				String dataJSONStr = jsonData.toString();
				// getBytes() uses the platform's default charset for both the length and the
				// payload, so the two always agree.
				WarpNotifyMessage message = new WarpNotifyMessage(status, (byte)2, (byte)4, (byte)2, dataJSONStr.getBytes().length, dataJSONStr.getBytes());
				SessionStore.masterServerSession.write(message);
			} catch (Exception e) {
				Util.logError("Error in sendUserStatusUpdateNotification " + e);
			}
		}
	}



	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	public void onConnect(Address address) {
		for(int index=0; index < masterServerListener.size(); index++){
			masterServerListener.get(index).onConnected(address);
		}
	}

	public void onDisconnect(Address address) {
		for(int index=0; index < masterServerListener.size(); index++){
			masterServerListener.get(index).onDisconnected(address);
		}
	}

	public void onMessage(Address address, byte[] message) {
		for(int index=0; index < masterServerListener.size(); index++){
			masterServerListener.get(index).onMessage(address, message);
		}
	}
	/**
	 * Gives the shared instance, whatever object this is called on.
	 */
	public IMasterServer getMasterServerManager() {
		return MasterServer.getInstance();
	}

}
