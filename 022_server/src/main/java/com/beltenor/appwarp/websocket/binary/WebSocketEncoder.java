package com.beltenor.appwarp.websocket.binary;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * A packet becomes one binary frame on a web session and its raw buffer on any other; a handshake
 * response goes out as its bytes.
 */
public class WebSocketEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
	{
		if(message instanceof WebSocketHandShakeResponse) {
			out.write(((WebSocketHandShakeResponse)message).getResponse());
		}else if(message instanceof WebSocketCodecPacket) {
			IoBuffer packet = ((WebSocketCodecPacket)message).getPacket();
			if((Boolean)session.getAttribute("isWEB", false))
				out.write(buildFrame((byte)0x82, packet));
			else
				out.write(packet);
		}else {
			out.write(message);
		}
	}

	/**
	 * One unmasked final frame with the given first byte (FIN and opcode).
	 */
	static IoBuffer buildFrame(byte finAndOpcode, IoBuffer payload)
	{
		int length = payload.remaining();
		IoBuffer frame = IoBuffer.allocate(length + 10, false);
		frame.put(finAndOpcode);
		if(length < 126) {
			frame.put((byte)length);
		}else if(length < 65536) {
			frame.put((byte)126);
			frame.putShort((short)length);
		}else {
			frame.put((byte)127);
			frame.putLong(length);
		}
		frame.put(payload);
		frame.flip();
		return frame;
	}
}
