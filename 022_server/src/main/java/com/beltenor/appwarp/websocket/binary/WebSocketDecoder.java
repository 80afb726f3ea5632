/*
 * Sits in front of the Warp decoder and chooses, per TCP session and from its first byte, between
 * passing bytes on and speaking WebSocket. The isWEB attribute remembers the choice, and
 * wsHandshake marks a session that is still owed its 101 answer. Returning false leaves the bytes
 * buffered until more arrive; returning true lets the cumulative decoder call again on what
 * remains.
 */
package com.beltenor.appwarp.websocket.binary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Tells a browser from a plain client by the first byte it sends: an HTTP "GET" upgrade is
 * answered and the session marked isWEB, then client frames are unmasked into plain buffers for
 * the next decoder. Other sessions' bytes are passed on as they come.
 */
public class WebSocketDecoder extends CumulativeProtocolDecoder {
	private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
	{
		// Connectionless sessions skip the WebSocket test, and each datagram's bytes are handed on
		// whole.
		if(session.getTransportMetadata().isConnectionless()) {
			out.write(copy(in, in.remaining()));
			return true;
		}
		Boolean isWeb = (Boolean)session.getAttribute("isWEB");
		if(isWeb == null) {
			// Peeks at the first byte without moving the position, so the byte still reaches the
			// Warp decoder or the handshake parser. The choice is stored and never made again for
			// the session.
			isWeb = in.get(in.position()) == 'G';
			session.setAttribute("isWEB", isWeb);
			if(isWeb)
				session.setAttribute("wsHandshake", true);
		}
		if(!isWeb) {
			out.write(copy(in, in.remaining()));
			return true;
		}
		if(session.containsAttribute("wsHandshake"))
			return doHandShake(session, in);
		return decodeFrame(session, in, out);
	}

	private boolean doHandShake(IoSession session, IoBuffer in) throws Exception
	{
		int start = in.position();
		byte[] bytes = new byte[in.remaining()];
		in.get(bytes);
		in.position(start);
		String request = new String(bytes, StandardCharsets.ISO_8859_1);
		int end = request.indexOf("\r\n\r\n");
		if(end < 0)
			return false;
		// Consumes only the request head. Bytes after the blank line stay buffered and, once
		// wsHandshake is removed, are decoded as frames on the next pass.
		in.position(start + end + 4);
		String key = "";
		for(String line : request.substring(0, end).split("\r\n")) {
			int colon = line.indexOf(':');
			if(colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key"))
				key = line.substring(colon + 1).trim();
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1));
		String response = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
				+ "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n";
		session.removeAttribute("wsHandshake");
		// Sent through session.write so that the encoder's handshake branch emits it as plain
		// bytes, not inside a frame.
		session.write(new WebSocketHandShakeResponse(IoBuffer.wrap(response.getBytes(StandardCharsets.ISO_8859_1))));
		return true;
	}

	/**
	 * Waits for one whole frame, then hands on its unmasked payload (binary, text or
	 * continuation), answers a ping with a pong and a close with a close.
	 */
	private boolean decodeFrame(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
	{
		int start = in.position();
		if(in.remaining() < 2)
			return false;
		int opcode = in.get() & 0x0F;
		int second = in.get() & 0xFF;
		boolean masked = (second & 0x80) != 0;
		// The low seven bits give the length, and 126 or 127 announce a 16-bit or 64-bit length
		// after them. Example: a second byte of 0x85 means masked, length 5.
		long length = second & 0x7F;
		if(length == 126) {
			if(in.remaining() < 2) { in.position(start); return false; }
			length = in.getUnsignedShort();
		}else if(length == 127) {
			if(in.remaining() < 8) { in.position(start); return false; }
			length = in.getLong();
			if(length < 0 || length > Integer.MAX_VALUE) {
				in.position(in.limit());
				session.closeNow();
				return false;
			}
		}
		// Every early exit rewinds to the frame start, so a partial frame is parsed again from its
		// first byte once the rest arrives.
		if(in.remaining() < (masked ? 4 : 0) + length) {
			in.position(start);
			return false;
		}
		byte[] mask = new byte[4];
		if(masked)
			in.get(mask);
		byte[] payload = new byte[(int)length];
		in.get(payload);
		if(masked)
			for(int i = 0; i < payload.length; i++)
				payload[i] ^= mask[i % 4];
		// A close (8) is echoed as 0x88, and the session closes after the write flushes. A ping
		// (9) gets a pong (0x8A) with the same payload. Continuation, text and binary payloads go
		// to the next decoder. Any other opcode is consumed and dropped.
		if(opcode == 0x8) {
			session.write(WebSocketEncoder.buildFrame((byte)0x88, IoBuffer.wrap(payload)));
			session.closeOnFlush();
		}else if(opcode == 0x9) {
			session.write(WebSocketEncoder.buildFrame((byte)0x8A, IoBuffer.wrap(payload)));
		}else if(opcode <= 0x2) {
			out.write(IoBuffer.wrap(payload));
		}
		return true;
	}

	private static IoBuffer copy(IoBuffer in, int length)
	{
		byte[] bytes = new byte[length];
		in.get(bytes);
		return IoBuffer.wrap(bytes);
	}
}
