/*
 * Holds one application's app key and online usernames. A snapshot JSON object fills it through
 * populate, and Session keeps it current afterwards with addUser and removeUser as notifications
 * arrive.
 */
package com.beltenor.appwarp.server.master.slave;

import com.beltenor.appwarp.server.master.application.IZone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an object representation of a Zone. A zone is a collection of informations relation to a single application.  
 */
public class Zone implements IZone {
	private ArrayList<String> rooms = new ArrayList<String>();
	private ArrayList<String> users = new ArrayList<String>();
	private String appKey;
	
	/**
	 * "usernames" is required and throws if absent; "AppKey" is optional and becomes empty. The
	 * list is cleared before refilling.
	 */
	public void populate(JSONObject zoneObj) throws JSONException
	{
		JSONArray userArray = zoneObj.getJSONArray("usernames");
		appKey = zoneObj.optString("AppKey");
		users.clear();
		for(int i=0;i<userArray.length();i++)
			users.add(userArray.optString(i));
	}
	
	@Override
	public ArrayList<String> getUsernames()
	{
		return users;
	}
	
	@Override
	public ArrayList<String> getRoomIds()
	{
		return rooms;
	}
	
	@Override
	public String getAppKey()
	{
		return appKey;
	}
	
	/**
	 * The contains check keeps repeated online notifications from listing a name twice.
	 */
	void addUser(String username)
	{
		if(!users.contains(username))
			users.add(username);
	}
	
	void removeUser(String username)
	{
		users.remove(username);
	}
}
