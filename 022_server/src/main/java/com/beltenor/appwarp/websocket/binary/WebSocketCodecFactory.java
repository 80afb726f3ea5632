package com.beltenor.appwarp.websocket.binary;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * The "wscodec" filter's codec: WebSocket framing for browser sessions (session attribute
 * isWEB), raw bytes for the others.
 */
public class WebSocketCodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new WebSocketEncoder();
	private final ProtocolDecoder decoder = new WebSocketDecoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception
	{
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception
	{
		return decoder;
	}
}
