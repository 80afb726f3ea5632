package com.beltenor.app42.gaming.multiplayer.client;

import com.beltenor.app42.gaming.multiplayer.client.events.AllServerEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.MasterRequestListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONArray;

/**
 * Client of the master server: connects, asks for all game servers, sends and receives custom
 * messages, and reports each result to its MasterRequestListener from a reader thread.
 */
public class MasterClient {
	private static final byte GET_ALL_SERVERS = 1;
	private static final byte CLIENT_CUSTOM_MESSAGE = 3;
	private static final byte CUSTOM_MESSAGE_UPDATE = 9;

	private String host;
	private int port;
	private MasterRequestListener listener;
	private Socket socket;
	private DataOutputStream out;
	private volatile boolean disconnecting = false;

	public MasterClient(String host, int port, MasterRequestListener listener)
	{
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	/**
	 * Connects on a new thread, which then reads the master's messages until the connection ends.
	 */
	public void connect()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				DataInputStream in;
				try
				{
					socket = new Socket(host, port);
					out = new DataOutputStream(socket.getOutputStream());
					in = new DataInputStream(socket.getInputStream());
				}catch(IOException e)
				{
					listener.onConnectDone(WarpResponseResultCode.CONNECTION_ERROR);
					return;
				}
				listener.onConnectDone(WarpResponseResultCode.SUCCESS);
				try
				{
					while(true)
						readMessage(in);
				}catch(IOException e)
				{
					try
					{
						socket.close();
					}catch(IOException ex)
					{
					}
					if(disconnecting)
						listener.onDisconnectDone(WarpResponseResultCode.SUCCESS);
					else
						listener.onConnectDone(WarpResponseResultCode.CONNECTION_ERROR);
				}
			}
		}.start();
	}

	public void getAllServers()
	{
		sendRequest(GET_ALL_SERVERS, (byte)0, new byte[0]);
	}

	public void sendCustomMessage(byte[] data)
	{
		sendRequest(CLIENT_CUSTOM_MESSAGE, (byte)1, data);
	}

	public void disconnect()
	{
		if(socket == null)
		{
			listener.onDisconnectDone(WarpResponseResultCode.CONNECTION_ERROR);
			return;
		}
		disconnecting = true;
		try
		{
			socket.close();
		}catch(IOException e)
		{
			listener.onDisconnectDone(WarpResponseResultCode.CONNECTION_ERROR);
		}
	}

	/**
	 * A response (type 1) is requestType, resultCode, reserved, payloadType, size, payload; a
	 * notification (type 2) is updateType, reserved, payloadType, size, payload.
	 */
	private void readMessage(DataInputStream in) throws IOException
	{
		byte type = in.readByte();
		byte kind = in.readByte();
		byte resultCode = type == 1 ? in.readByte() : 0;
		in.readByte();
		in.readByte();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		if(type == 1 && kind == GET_ALL_SERVERS)
			listener.onGetAllServerDone(new AllServerEvent(resultCode, resultCode == 0 ? new JSONArray(new String(payload)) : null));
		else if(type == 2 && kind == CUSTOM_MESSAGE_UPDATE)
			listener.onCustomMessageReceived(payload);
	}

	/**
	 * Writes a 16-byte request header (type 0, requestType, sessionId, requestId, reserved,
	 * payloadType, payload size) and the payload. A failed write closes the socket, so the reader
	 * thread reports the lost connection.
	 */
	private synchronized void sendRequest(byte requestType, byte payloadType, byte[] payload)
	{
		if(out == null)
			return;
		try
		{
			out.writeByte(0);
			out.writeByte(requestType);
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(0);
			out.writeByte(payloadType);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}catch(IOException e)
		{
			try
			{
				socket.close();
			}catch(IOException ex)
			{
			}
		}
	}
}
