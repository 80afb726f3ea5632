package com.beltenor.appwarp.server.transformer;

/**
 * Response frame (server to client). The constructor takes the result code before the request
 * type.
 */
public class WarpResponseMessage extends WarpMessage {
	private byte resultCode;
	private byte requestType;

	public WarpResponseMessage(byte type, byte resultCode, byte requestType, byte reserved, byte payLoadType, int payLoadSize, byte[] payLoad)
	{
		super(type, reserved, payLoadType, payLoadSize, payLoad);
		this.resultCode = resultCode;
		this.requestType = requestType;
	}

	public byte getRequestType()
	{
		return requestType;
	}

	public byte getResultCode()
	{
		return resultCode;
	}
}
