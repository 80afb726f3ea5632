/*
 * Plays the game server's side of the master link over a loopback socket. A test writes a config
 * that points the master at this port, accepts the master and answers its snapshot request, then
 * pushes notifications through out. The static helpers write and read the three frame layouts byte
 * by byte, on game server and client sockets alike.
 */
package com.beltenor.appwarp.server.master;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test stand-in for a game server's master link, and the Warp frames the tests write and read.
 */
class FakeGameServer {
	final ServerSocket server;
	Socket socket;
	DataInputStream in;
	DataOutputStream out;

	FakeGameServer() throws IOException
	{
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Accept gives up after 10 s, so a master that never connects fails the test instead of
		// hanging it.
		server.setSoTimeout(10000);
	}

	/** Accepts the master, checks its snapshot request (type 1, reserved 4) and answers it. */
	void acceptAndServeSnapshot(String snapshotJson) throws IOException
	{
		socket = server.accept();
		socket.setSoTimeout(10000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		byte[] request = readRequest(in, (byte)1);
		if(request.length != 0)
			throw new IOException("snapshot request with payload");
		writeResponse(out, (byte)1, (byte)4, snapshotJson.getBytes());
	}

	/** A master config file naming this server and the given client port. */
	Path config(int clientPort) throws IOException
	{
		Path file = Files.createTempFile("master", ".json");
		file.toFile().deleteOnExit();
		Files.writeString(file, "{\"ListenPort\": " + clientPort + ", \"TickTime\": 50, \"GameServers\": [{\"host\": \"127.0.0.1\", \"port\": " + server.getLocalPort() + "}]}");
		return file;
	}

	/**
	 * Binds port 0 to learn a free port and closes it at once, leaving that port for the master to
	 * listen on.
	 */
	static int freePort() throws IOException
	{
		try(ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return s.getLocalPort();
		}
	}

	static void writeRequest(DataOutputStream out, byte requestType, byte reserved, byte payloadType, byte[] payload) throws IOException
	{
		out.write(requestFrame(requestType, reserved, payloadType, payload));
		out.flush();
	}

	static byte[] requestFrame(byte requestType, byte reserved, byte payloadType, byte[] payload)
	{
		// The request header is 16 bytes: frame type 0, request type, session and request ids (4
		// bytes each, written as 0), reserved, payload type and a 4-byte payload length.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + payload.length);
		b.put((byte)0).put(requestType).putInt(0).putInt(0).put(reserved).put(payloadType).putInt(payload.length).put(payload);
		return b.array();
	}

	/** Reads one request frame, checks its type and master flag, returns its payload. */
	static byte[] readRequest(DataInputStream in, byte requestType) throws IOException
	{
		if(in.readByte() != 0 || in.readByte() != requestType)
			throw new IOException("not a request of type " + requestType);
		in.readInt();
		in.readInt();
		if(in.readByte() != 4)
			throw new IOException("not a master request");
		in.readByte();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		return payload;
	}

	static void writeResponse(DataOutputStream out, byte requestType, byte reserved, byte[] payload) throws IOException
	{
		// Response layout: frame type 1, request type, result code 0, reserved, payload type 2,
		// then a 4-byte length and the payload, 9 header bytes in all.
		out.writeByte(1);
		out.writeByte(requestType);
		out.writeByte(0);
		out.writeByte(reserved);
		out.writeByte(2);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	/**
	 * A notification carries no ids: frame type 2, update type, reserved 4, payload type and a
	 * 4-byte length, 8 header bytes before the payload.
	 */
	void notify(int updateType, byte payloadType, byte[] payload) throws IOException
	{
		out.writeByte(2);
		out.writeByte(updateType);
		out.writeByte(4);
		out.writeByte(payloadType);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}
}
