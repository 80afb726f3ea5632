/*
 * Holds the header fields that request, response and notification frames share, set through the
 * protected constructor each subclass calls. Only the payload and its size can be replaced
 * afterwards, and the three flag tests each read one bit of the reserved byte.
 */
package com.beltenor.appwarp.server.transformer;

/**
 * Common part of the three Warp frames. The reserved byte holds flags: 1 admin, 2 UDP,
 * 4 master server.
 */
public abstract class WarpMessage {
	protected byte type;
	protected byte reserved;
	protected byte payloadType;
	protected int payloadSize;
	protected byte[] payload;

	protected WarpMessage(byte type, byte reserved, byte payloadType, int payloadSize, byte[] payload)
	{
		this.type = type;
		this.reserved = reserved;
		this.payloadType = payloadType;
		this.payloadSize = payloadSize;
		this.payload = payload;
	}

	public byte getType()
	{
		return type;
	}

	public byte getReserved()
	{
		return reserved;
	}

	public byte getPayLoadType()
	{
		return payloadType;
	}

	public int getPayLoadSize()
	{
		return payloadSize;
	}

	public byte[] getPayLoad()
	{
		return payload;
	}

	public void setPayLoad(byte[] payload)
	{
		this.payload = payload;
	}

	/**
	 * Size and payload are set separately, so whoever replaces one must set the other to match.
	 */
	public void setPayLoadSize(int payloadSize)
	{
		this.payloadSize = payloadSize;
	}

	public boolean isAdminRequest()
	{
		// Bits are tested one by one, so flags combine: reserved 5 (1 + 4) is an admin request
		// that is also a master server request.
		return (reserved & 1) != 0;
	}

	public boolean isUDP()
	{
		return (reserved & 2) != 0;
	}

	public boolean isMasterServerRequest()
	{
		return (reserved & 4) != 0;
	}
}
