package com.beltenor.appwarp.server.transformer;

/**
 * Notification (update) frame (server to client). The constructor takes the update type first.
 */
public class WarpNotifyMessage extends WarpMessage {
	private byte updateType;

	public WarpNotifyMessage(byte updateType, byte type, byte reserved, byte payLoadType, int payLoadSize, byte[] payLoad)
	{
		super(type, reserved, payLoadType, payLoadSize, payLoad);
		this.updateType = updateType;
	}

	public byte getUpdateType()
	{
		return updateType;
	}
}
