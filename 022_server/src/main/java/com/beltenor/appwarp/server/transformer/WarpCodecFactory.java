package com.beltenor.appwarp.server.transformer;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * The "codec" filter of the master's client port, and the base of the game server's: Warp
 * requests in, Warp messages out (wrapped for the "wscodec" filter before it).
 */
public class WarpCodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new WarpMessageEncoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception
	{
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception
	{
		return new WarpRequestDecoder();
	}
}
