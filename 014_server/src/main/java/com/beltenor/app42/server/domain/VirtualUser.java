/*
 * A server-side user with no session: sending, cleanup and room subscriptions are overridden to do
 * nothing, and its address is reported as a fixed bot label.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.appwarp.server.transformer.WarpMessage;

public class VirtualUser extends User
{
	public VirtualUser(String name, Room loc, Zone zone){
		super(name, loc, null, zone);
	}
	
	@Override
	public synchronized void sendMessage(WarpMessage message){
		//To block this send
	}
	
	@Override
	public void cleanUp(String AppKey) {
		//To block
	}
	
	@Override
	public void addSubscription(Room room){
		//To block
	}
	
	@Override
	public void removeSubscription(Room room){
		//To block
	}
	
	@Override
	public String getIPAddress() {
		return "LocalBot";
	}

}
