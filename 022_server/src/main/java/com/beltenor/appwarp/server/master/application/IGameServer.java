package com.beltenor.appwarp.server.master.application;

import com.beltenor.appwarp.server.master.slave.Address;

import java.util.ArrayList;

/**
 * A game server followed by the master.
 */
public interface IGameServer {
	public Address getAddress();
	public boolean connected();
	public boolean sendMessage(byte[] message);
	public ArrayList<IZone> getZones();
}
