/*
 * Every method here has an empty body, so each zone event, from room and user requests to timer
 * ticks and admin room changes, is ignored unless a subclass overrides the matching method.
 */
package com.beltenor.app42.server.idomain;

//This class is used to define and control behaviour of events received under a particular zone.

public class BaseZoneAdaptor {


    /**
     * The request handlers also receive a HandlingResult, and these defaults leave it untouched.
     */
    public void handleCreateRoomRequest(IUser user, IRoom room, HandlingResult result) {
    }

    public void handleDeleteRoomRequest(IUser user, IRoom room, HandlingResult result) {
    }

    public void handleAddUserRequest(IUser user, String authData, HandlingResult result) {
    }

    public void handleResumeUserRequest(IUser user, String authData, HandlingResult result) {    	
    }

    public void onTimerTick(long currentTimeMillis) {
    }

    public void handlePrivateChatRequest(IUser sender, IUser toUser, HandlingResult result) {
    }

    public void onAdminRoomAdded(IRoom room) {
    }

    public void onAdminRoomDeleted(IRoom room) {
    }

    public void onUserRemoved(IUser user) {
    }

    public void onUserPaused(IUser user) {
    }

	public void handleRPCRequest(IUser user, String rpcConfigData) {
	}
    


}
