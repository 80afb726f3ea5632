package com.beltenor.appwarp.websocket.binary;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The HTTP 101 answer to a WebSocket upgrade request; it goes out as it is.
 */
public class WebSocketHandShakeResponse {
	private IoBuffer response;

	public WebSocketHandShakeResponse(IoBuffer response)
	{
		this.response = response;
	}

	public IoBuffer getResponse()
	{
		return response;
	}
}
