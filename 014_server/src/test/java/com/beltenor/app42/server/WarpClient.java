/*
 * Speaks the binary protocol over a loopback socket. request lays out a frame, send adds the
 * session id from the last successful login, and readFrame parses either a response or a
 * notification header. response and notification read frames until one matches, keeping unmatched
 * notifications in a list for later notification calls. Responses of other types are dropped.
 * admin signs and AES-encrypts a JSON body, sends it with reserved 1, and every wait is bounded by
 * the socket's 5-second read timeout.
 */
package com.beltenor.app42.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beltenor.app42.server.util.AesHelper;
import com.beltenor.app42.server.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * A small client of the Warp wire format over TCP: 16-byte request header, 9-byte response
 * header, 8-byte notification header, all big-endian.
 */
public class WarpClient implements AutoCloseable {
	/**
	 * code is filled only for responses and stays 0 for notifications.
	 */
	public static class Frame {
		public boolean response;
		public int type, code, reserved, payloadType;
		public byte[] payload;

		public String text() {
			return new String(payload, StandardCharsets.UTF_8);
		}

		public JSONObject json() {
			return new JSONObject(text());
		}
	}

	final Socket socket;
	final DataInputStream in;
	final DataOutputStream out;
	/**
	 * Stays 0 until login succeeds and is written into every request after that.
	 */
	int sessionId;
	final List<Frame> notifications = new ArrayList<Frame>();

	public WarpClient(int port) throws IOException {
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		// Any read that waits longer than 5000 ms throws SocketTimeoutException.
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	public static byte[] request(int type, int sessionId, int reserved, int payloadType, byte[] payload) {
		// Layout is byte 0, type byte, session int, int 7, reserved byte, payload-type byte,
		// length int, then the payload. That is 1+1+4+4+1+1+4 = 16 header bytes, so an empty
		// payload gives a 16-byte frame.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + payload.length);
		b.put((byte) 0).put((byte) type).putInt(sessionId).putInt(7).put((byte) reserved).put((byte) payloadType)
				.putInt(payload.length).put(payload);
		return b.array();
	}

	public void send(int type, int reserved, int payloadType, byte[] payload) throws IOException {
		out.write(request(type, sessionId, reserved, payloadType, payload));
		out.flush();
	}

	public void send(int type, JSONObject payload) throws IOException {
		if (payload == null) {
			// A null payload is sent as payload type 0 with no bytes; otherwise the payload is
			// UTF-8 JSON with payload type 2.
			send(type, 0, 0, new byte[0]);
		} else {
			send(type, 0, 2, payload.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	public static Frame readFrame(DataInputStream in) throws IOException {
		Frame f = new Frame();
		// A first byte of 1 marks a response, with a 9-byte header including the code byte; any
		// other value is read as an 8-byte notification header.
		int kind = in.readByte();
		f.response = kind == 1;
		f.type = in.readByte();
		if (f.response) {
			f.code = in.readByte();
		}
		f.reserved = in.readByte();
		f.payloadType = in.readByte();
		f.payload = new byte[in.readInt()];
		// Blocks until the whole payload has arrived, or throws EOFException if the stream ends
		// first.
		in.readFully(f.payload);
		return f;
	}

	/** Reads up to the response to the given request type; notifications are kept. */
	public Frame response(int type) throws IOException {
		while (true) {
			Frame f = readFrame(in);
			if (f.response && f.type == type) {
				return f;
			}
			if (!f.response) {
				notifications.add(f);
			}
		}
	}

	/** Sends a request and returns its response. */
	public Frame call(int type, JSONObject payload) throws IOException {
		send(type, payload);
		return response(type);
	}

	public Frame notification(int updateType) throws IOException {
		// Parked notifications are searched first, and a match is removed so it is returned only
		// once.
		for (Iterator<Frame> it = notifications.iterator(); it.hasNext();) {
			Frame f = it.next();
			if (f.type == updateType) {
				it.remove();
				return f;
			}
		}
		while (true) {
			Frame f = readFrame(in);
			if (!f.response && f.type == updateType) {
				return f;
			}
			if (!f.response) {
				notifications.add(f);
			}
		}
	}

	public Frame login(String apiKey, String user, int recoveryTime) throws IOException {
		JSONObject auth = new JSONObject().put("apiKey", apiKey).put("user", user).put("recoverytime", recoveryTime);
		Frame f = call(1, auth);
		// A failed login leaves the previous sessionId unchanged.
		if (f.code == 0) {
			sessionId = f.json().getInt("sessionid");
		}
		return f;
	}

	public static WarpClient loggedIn(int port, String apiKey, String user) throws IOException {
		WarpClient c = new WarpClient(port);
		assertEquals(0, c.login(apiKey, user, 0).code);
		return c;
	}

	/** An admin request: AES text of the signed JSON, reserved bit 1. */
	public Frame admin(int type, String apiKey, JSONObject extra, String password) throws IOException {
		return admin(type, apiKey, extra, password, password);
	}

	public Frame admin(int type, String apiKey, JSONObject extra, String password, String signingSecret) throws IOException {
		// A given extra object is filled in place, so the caller's JSONObject gains the signed
		// fields.
		JSONObject body = extra == null ? new JSONObject() : extra;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apiKey", apiKey);
		// Keeps a timeStamp the caller put in the body; otherwise uses the current time in
		// milliseconds.
		params.put("timeStamp", body.optString("timeStamp", String.valueOf(System.currentTimeMillis())));
		params.put("user", "admin");
		params.put("version", "1.0");
		for (String key : params.keySet()) {
			body.put(key, params.get(key));
		}
		// The signature covers only the four params, not the caller's extra fields.
		body.put("signature", Util.sign(signingSecret, params));
		// The encrypted text is sent as ASCII bytes with reserved 1 and payload type 2.
		send(type, 1, 2, AesHelper.encrypt(password, body.toString()).getBytes(StandardCharsets.US_ASCII));
		return response(type);
	}

	public static String decrypt(Frame f, String password) {
		return AesHelper.decrypt(password, f.text());
	}

	/** True when the server has closed the connection (read gives end of stream). */
	public boolean closedByServer() throws IOException {
		// Reads and discards frames until the stream ends. EOF or a socket error counts as closed,
		// and a 5-second read timeout fails the test.
		try {
			while (true) {
				readFrame(in);
			}
		} catch (java.io.EOFException e) {
			return true;
		} catch (java.net.SocketTimeoutException e) {
			fail("connection still open");
			return false;
		} catch (java.net.SocketException e) {
			return true;
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
