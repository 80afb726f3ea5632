/*
 * Adds the request type and the session and request ids to the shared fields. The constructor
 * takes the frame type, then the request type and both ids, and the shared flags and payload
 * fields last.
 */
package com.beltenor.appwarp.server.transformer;

/**
 * Request frame (client or master to server).
 */
public class WarpRequestMessage extends WarpMessage {
	private byte requestType;
	private int sessionId;
	private int requestId;

	public WarpRequestMessage(byte type, byte requestType, int sessionId, int requestId, byte reserved, byte payLoadType, int payLoadSize, byte[] payLoad)
	{
		super(type, reserved, payLoadType, payLoadSize, payLoad);
		this.requestType = requestType;
		this.sessionId = sessionId;
		this.requestId = requestId;
	}

	public byte getRequestType()
	{
		return requestType;
	}

	public int getSessionId()
	{
		return sessionId;
	}

	public int getRequestId()
	{
		return requestId;
	}
}
