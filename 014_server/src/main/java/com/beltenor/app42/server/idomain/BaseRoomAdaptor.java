package com.beltenor.app42.server.idomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every hook here is a no-op, so a subclass overrides only the room events it needs; its other
 * public methods can be called by room RPC.
 */
public class BaseRoomAdaptor {
	public void handleUserJoinRequest(IUser user, HandlingResult result) {
	}

	public void handleUserSubscribeRequest(IUser user, HandlingResult result) {
	}

	public void onUserLeaveRequest(IUser user) {
	}

	public void onUserUnsubscribeRequest(IUser user) {
	}

	public void handleChatRequest(IUser sender, String chat, HandlingResult result) {
	}

	public void handleUpdatePeersRequest(IUser sender, byte[] update, HandlingResult result) {
	}

	public void handlePropertyChangeRequest(IUser sender, HashMap<String, Object> addOrUpdate, ArrayList<String> removed, HandlingResult result) {
	}

	public void handleLockPropertiesRequest(IUser sender, HashMap<String, Object> locked, HandlingResult result) {
	}

	public void onUnlockPropertiesRequest(IUser sender, ArrayList<String> unlocked) {
	}

	public void onTimerTick(long time) {
	}
}
