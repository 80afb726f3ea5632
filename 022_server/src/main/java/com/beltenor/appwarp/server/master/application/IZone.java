package com.beltenor.appwarp.server.master.application;

import java.util.ArrayList;

/**
 * One application's zone on a game server, as the master sees it.
 */
public interface IZone {
	public ArrayList<String> getUsernames();
	public ArrayList<String> getRoomIds();
	public String getAppKey();
}
