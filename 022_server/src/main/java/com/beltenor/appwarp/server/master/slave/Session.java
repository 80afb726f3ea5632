/*
 * Keeps a TCP link to one game server alive on a background thread started by connect, asking for
 * a zone snapshot on each new socket and then reading framed messages until the link fails.
 * Snapshot responses rebuild the zone list and mark the session active. User notifications add or
 * remove names in the matching zone, and custom notifications go to SessionManager, which passes
 * them to its listeners. Other threads write through sendMessage, and a failed write closes the
 * socket so the reader loop drops into reconnecting. The volatile flags are shared between that
 * reader thread and callers, and disconnect sets shouldStop to end the loop for good.
 */
package com.beltenor.appwarp.server.master.slave;

import com.beltenor.appwarp.server.master.application.IGameServer;
import com.beltenor.appwarp.server.master.application.IZone;
import com.beltenor.appwarp.server.master.util.Util;
import com.beltenor.appwarp.server.message.PayloadTypeCode;
import com.beltenor.appwarp.server.message.WarpMessageTypeCode;
import com.beltenor.appwarp.server.message.WarpRequestTypeCode;
import com.beltenor.appwarp.server.transformer.WarpMessage;
import com.beltenor.appwarp.server.transformer.WarpMessageEncoder;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage a connection to a Game Server. 
 */
public class Session implements IGameServer {
	/**
	 * True while a socket is open and being read; cleared by the reader on failure, by a failed
	 * write and by disconnect.
	 */
	private volatile boolean socketConnected = false;
	/**
	 * Set only after a snapshot parses, so a socket that is open but has no snapshot still reports
	 * not connected.
	 */
	private volatile boolean isActive = false;
	/**
	 * Set only by disconnect; it ends the outer loop and skips the pause after a read failure.
	 */
	private volatile boolean shouldStop = false;
	private volatile Socket socket = null;
	
	private Address address;
	
	/**
	 * Swapped whole by each snapshot; volatile so callers on other threads see the new list once
	 * it is assigned.
	 */
	private volatile ArrayList<IZone> zones;
	
	Session(Address addr)
	{
		address = addr;
		zones = new ArrayList<IZone>() ;
	}
	
	void connect()
	{
		new Thread() 
		{
			@Override
			public void run()
			{			
				// Outer loop retries every 5000 ms until a socket opens and the snapshot request
				// is written, or until disconnect is called.
				while(socketConnected == false && shouldStop == false)
				{
					try
					{
						socket = new Socket(address.host,address.port); 	
						socketConnected = true;
						// A failed write inside sendMessage clears socketConnected, so the check
						// below turns it into an exception and a retry.
						sendSnapshotRequest();
						if(!socketConnected)
							throw new IOException("snapshot request failed");
					}catch(Exception ex)
					{						   
						socketConnected = false;
						try
						{
							Thread.sleep(5000);
						}catch(InterruptedException e)
						{
							Util.logError("thread sleep failed "+ex);
						}
					}
					// Any read or parse exception ends this loop; the old socket is closed and, after
					// a pause, the outer loop opens a new one unless shouldStop was set.
					while(socketConnected)
					{
						try
						{
							// The first byte selects the frame kind: 1 is a response, 2 is a
							// notification and 0 is a request, which is read, logged and
							// dropped.
							DataInputStream inputStream = new DataInputStream(socket.getInputStream());
					    	// Blocks until a byte arrives; a closed stream throws EOFException,
					    	// which lands in the catch below.
					    	byte msgType = inputStream.readByte();
					    	if(msgType == WarpMessageTypeCode.RESPONSE)
							{
								WarpResponseMessage response = readResponse(inputStream);
								// Only snapshot responses are acted on; any other request type is
								// logged and skipped.
								if(response.getRequestType() == WarpRequestTypeCode.SERVER_SNAPSHOT)
									 handleSnapshotResponse(response);
								else 
									Util.logInfo("Unknown response type received from GameServer");
							}
							else if(msgType == WarpMessageTypeCode.UPDATE)
							{   
								WarpNotifyMessage notification = readNotification(inputStream);
								// Updates 7 and 8 carry JSON naming an app key and a user; update
								// 9's raw payload is handed to listeners unchanged.
								if(notification.getUpdateType() == (byte)7)
									handleOnlineUserNotificaton(notification);
								else if(notification.getUpdateType() == (byte)8)
									handleOfflineUserNotificaton(notification);
								else if(notification.getUpdateType() == (byte)9)
									SessionManager.getInstance().customMessageNotificationReceived(Session.this,notification.getPayLoad());
								else 
									Util.logInfo("Unknown update type received from GameServer");
							}
							else if(msgType == WarpMessageTypeCode.REQUEST)
							{
								// The request is still read in full so the stream stays aligned on
								// the next frame's type byte.
								readRequest(inputStream);
								Util.logInfo("Unknown request type received from GameServer");
							}
						}
						catch(Exception e)
						{
							socketConnected = false;
							try
							{
								socket.close();
							}catch(IOException ex)
							{
								Util.logError("close failed "+ex);
							}
							// Listeners hear of a disconnect only if a snapshot had made the
							// session active.
							if(isActive)
							{
								isActive = false;
								SessionManager.getInstance().sessionInactive(Session.this);
							}
							try
							{
								if(!shouldStop)
									Thread.sleep(5000);
							}catch(InterruptedException ie)
							{
								Util.logError("thread sleep failed "+ie);
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Parses the payload as JSON using the platform default charset; a missing key yields an empty
	 * string from optString. Zone.addUser ignores a name already listed.
	 */
	private void handleOnlineUserNotificaton(WarpNotifyMessage notification)
	{
		try
		{
			String jsonString = new String(notification.getPayLoad());
			JSONObject onlineUserJson = new JSONObject(jsonString);
			String appKey = onlineUserJson.optString("appkey");
			String username = onlineUserJson.optString("username");
			Zone userZone = (Zone)getZoneFromAppKey(appKey); 
			userZone.addUser(username);
		}catch(JSONException ex)
		{
			Util.logError("handleOnlineUserNotificaton: "+ex);
		}		
	}
	
	/**
	 * Same parsing as the online case, but removes the name from the zone whose app key matches.
	 */
	private void handleOfflineUserNotificaton(WarpNotifyMessage notification)
	{
		try
		{
			String jsonString = new String(notification.getPayLoad());
			JSONObject offlineUserJson = new JSONObject(jsonString);
			String appKey = offlineUserJson.optString("appkey");
			String username = offlineUserJson.optString("username");
			Zone userZone = (Zone)getZoneFromAppKey(appKey); 
			userZone.removeUser(username);
		}catch(JSONException ex)
		{
			Util.logError("handleOfflineUserNotificaton: "+ex);
		}		
	}
	
	/**
	 * A nonzero result code is ignored and leaves isActive unchanged. A parse error returns before
	 * listeners are told, and since the zone swap happens last, the old zone list stays in place.
	 */
	private void handleSnapshotResponse(WarpResponseMessage response)
	{
		if(response.getResultCode() == (byte)0)
		{
			try
			{
				String jsonString = new String(response.getPayLoad());
				JSONObject responseObj = new JSONObject(jsonString);
				populateZonesArray(responseObj.getJSONArray("zones"));
				isActive = true;
			}catch(JSONException ex)
			{
				Util.logError("handleSnapshotResponse: "+ex);
				return;
			}
			SessionManager.getInstance().sessionActive(this);
		}
	}
	
	/**
	 * Each entry goes through Zone.populate, which requires a "usernames" array; one bad entry
	 * throws and aborts the whole snapshot.
	 */
	private void populateZonesArray(JSONArray zonesArray) throws JSONException
	{
		// A new list is built and then swapped in, so a snapshot replaces zones instead of merging with them.
		ArrayList<IZone> newZones = new ArrayList<IZone>();
		for(int i=0;i<zonesArray.length();i++)
		{
			JSONObject zoneJSON = zonesArray.getJSONObject(i);
			Zone zone = new Zone();
			zone.populate(zoneJSON);
			newZones.add(zone);
		}
		zones = newZones;
	}
	
	/**
	 * Reads the response layout after the type byte: request type, result code, reserved, payload
	 * type, a big-endian 4-byte size, then the payload.
	 */
	private WarpResponseMessage readResponse(DataInputStream inputStream)throws IOException
    {
         byte requestType = inputStream.readByte();
         byte resultCode = inputStream.readByte();
         byte reserved = inputStream.readByte();
         byte payLoadType = inputStream.readByte();		 
		 int payLoadSize = inputStream.readInt();
		 byte[] payLoadBytes = readPayload(inputStream, payLoadSize);
         return new WarpResponseMessage(WarpMessageTypeCode.RESPONSE,resultCode,requestType,reserved,payLoadType,payLoadSize,payLoadBytes); 
    }
	
	/**
	 * A negative size is rejected, and reading in 8192-byte chunks keeps a large declared size
	 * from allocating up front. For example, a size of 20000 takes reads of 8192, 8192 and 3616
	 * when each read fills. Short reads just loop, and an early end of stream throws EOFException.
	 * A size of zero returns an empty array.
	 */
	private static byte[] readPayload(DataInputStream inputStream, int payLoadSize) throws IOException
	{
		if(payLoadSize < 0)
			throw new IOException("Invalid payload size: "+payLoadSize);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(payLoadSize, 8192));
		byte[] chunk = new byte[8192];
		int remaining = payLoadSize;
		while(remaining > 0)
		{
			int read = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
			if(read < 0)
				throw new EOFException();
			out.write(chunk, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}
	
	/**
	 * Notification layout after the type byte: update type, reserved, payload type, 4-byte size,
	 * payload.
	 */
	private WarpNotifyMessage readNotification(DataInputStream inputStream)throws IOException
    {
         byte updateType = inputStream.readByte();      
         byte reserved = inputStream.readByte();
         byte payLoadType = inputStream.readByte();		
		 int payLoadSize = inputStream.readInt();
		 byte[] payLoadBytes = readPayload(inputStream, payLoadSize);
         return new WarpNotifyMessage(updateType,WarpMessageTypeCode.UPDATE,reserved,payLoadType, payLoadSize, payLoadBytes); 
    }
	
	/**
	 * Request layout after the type byte: request type, 4-byte session id, 4-byte request id,
	 * reserved, payload type, 4-byte size, payload.
	 */
	private WarpRequestMessage readRequest(DataInputStream inputStream)throws IOException
    {
         byte requestType = inputStream.readByte();
         int sessionId = inputStream.readInt();
         int requestId = inputStream.readInt();
         byte reserved = inputStream.readByte();
         byte payLoadType = inputStream.readByte();		 
		 int payLoadSize = inputStream.readInt();
		 byte[] payLoadBytes = readPayload(inputStream, payLoadSize);
         return new WarpRequestMessage(WarpMessageTypeCode.REQUEST,requestType,sessionId, requestId,reserved, payLoadType, payLoadSize, payLoadBytes); 
    }
	 
	/**
	 * Both flags are set before the close, so the reader thread, whose blocked read fails on
	 * close, sees shouldStop and exits without sleeping.
	 */
	public void disconnect()
	{
		try
		{
			socketConnected = false;
			shouldStop = true;
			if(socket != null)
				socket.close();
		}catch(IOException ex)
		{
			Util.logError("disconnect: "+ex);
		}
	}
	
	/**
	 * Encoding happens outside the lock. The write holds this session's monitor so the reader
	 * thread's snapshot request and callers' messages never interleave bytes. The write sends
	 * bytes from 0 up to the buffer's position. On failure the socket is closed, which also breaks
	 * the reader's blocked read.
	 */
	void sendMessage(WarpMessage msg)
	{   
		try
		{
			IoBuffer buffer = WarpMessageEncoder.buildWarpMessageBuffer(msg);
			synchronized(this)
			{
				socket.getOutputStream().write(buffer.array(), 0, buffer.position());
			}
		}catch(IOException ex)
		{						   
			socketConnected = false;
			try
			{
				socket.close();
			}catch(IOException ce)
			{
				Util.logError("close failed "+ce);
			}
			SessionManager.getInstance().sessionInactive(this);
		}
	}
	
	@Override
	public Address getAddress()
	{
		return address;
	}
	
	/**
	 * Reports snapshot state, not socket state.
	 */
	@Override
	public boolean connected()
	{
		return isActive;
	}
	
	/**
	 * Wraps the bytes as a custom-message request with a binary payload and zero session and
	 * request ids. Returns true whether or not the write succeeds; a failure is reported through
	 * SessionManager instead.
	 */
	@Override
	public boolean sendMessage(byte[] message)
	{
		WarpRequestMessage msg = new WarpRequestMessage(WarpMessageTypeCode.REQUEST,WarpRequestTypeCode.SERVER_CUSTOM_MESSAGE,0,0,(byte)4,PayloadTypeCode.BINARY,message.length,message);
		sendMessage(msg);
		return true;
	}
	
	/**
	 * Returns the current list; a later snapshot assigns a new list, so a held reference keeps the
	 * old zones.
	 */
	@Override
	public ArrayList<IZone> getZones()
	{
		return zones;
	}
	
	/**
	 * Called from the reader thread right after a socket opens; handleSnapshotResponse handles the
	 * reply.
	 */
	private void sendSnapshotRequest()
	{
        WarpRequestMessage msg = new WarpRequestMessage(WarpMessageTypeCode.REQUEST,WarpRequestTypeCode.SERVER_SNAPSHOT,0,0,(byte)4,PayloadTypeCode.FLAT_STRING,("").getBytes().length,("").getBytes());
		sendMessage(msg);
	}
	
	/**
	 * Linear search on app key; the first match wins and null is returned when none match.
	 */
	private IZone getZoneFromAppKey(String appKey)
	{
		for(int i=0;i<zones.size();i++)
		{
			IZone zone  = zones.get(i);
			if(zone.getAppKey().equals(appKey))
				return zone;
		}
		return null;
	}
	
	/**
	 * Builds, for example, {"address":{"host":"h","port":9000},"zones":["k1","k2"]}, listing zones
	 * by app key only.
	 */
	public JSONObject getBasicJson()throws JSONException
	{
		JSONObject detail = new JSONObject();
		detail.put("host", address.host);
		detail.put("port", address.port);
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("address", detail);
		JSONArray zonesArray = new JSONArray();
		for(int i=0;i<zones.size();i++)
		{
			zonesArray.put(zones.get(i).getAppKey());
		}
		jsonObj.put("zones", zonesArray);
		return jsonObj;
	}

}
