package com.beltenor.appwarp.websocket.binary;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * An outgoing buffer that the WebSocket encoder frames for web sessions and sends raw otherwise.
 */
public class WebSocketCodecPacket {
	private IoBuffer packet;

	private WebSocketCodecPacket(IoBuffer packet)
	{
		this.packet = packet;
	}

	public static WebSocketCodecPacket buildPacket(IoBuffer buffer)
	{
		return new WebSocketCodecPacket(buffer);
	}

	public IoBuffer getPacket()
	{
		return packet;
	}
}
