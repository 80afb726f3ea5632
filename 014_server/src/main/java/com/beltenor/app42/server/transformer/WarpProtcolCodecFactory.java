package com.beltenor.app42.server.transformer;

import com.beltenor.appwarp.server.transformer.WarpCodecFactory;
import com.beltenor.appwarp.server.transformer.WarpMessageEncoder;
import com.beltenor.appwarp.websocket.binary.WebSocketHandShakeResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * The game server's "codec": the master's Warp codec, except that only web sessions get the
 * WebSocket packets of the shared encoder; the others (plain TCP, which loses "wscodec" after
 * login, and UDP) get the bare frame.
 */
public class WarpProtcolCodecFactory extends WarpCodecFactory {
	private final ProtocolEncoder encoder = new WarpMessageEncoder() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			if (message instanceof WebSocketHandShakeResponse || (Boolean) session.getAttribute("isWEB", false)) {
				super.encode(session, message, out);
				return;
			}
			IoBuffer outputBuffer = buildWarpMessageBuffer(message);
			outputBuffer.flip();
			out.write(outputBuffer);
		}
	};

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}
}
