/*
 * Empty zone-level hooks for room creation and deletion, adding or resuming users, RPC data, timer
 * ticks, and user removal or pause; the four request hooks also get a HandlingResult.
 */
package com.beltenor.app42.server.idomain;

public class BaseZoneAdaptor {
	public void handleCreateRoomRequest(IRoom requestedRoom, HandlingResult result) {

	}

	public void handleDeleteRoomRequest(IRoom requestedRoom, HandlingResult result) {

	}

	public void handleAddUserRequest(IUser requestedUser, String authData, HandlingResult result) {

	}

	public void handleResumeUserRequest(IUser requestedUser, String lastRoomId, HandlingResult result) {

	}

	public void handleRPCRequest(IUser requestedUser, String rpcData) {

	}

	public void handleTimerTick(long currentTime) {

	}

	public void onUserRemoved(IUser user) {

	}
	
	public void onUserPaused(IUser user) {

	}
}
