/*
 * Calls the no-argument userService.getLockedUsers on its own thread, passing the Vector it
 * returns to callBack.onSuccess; an App42Exception is logged, then given to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class GetLockedUsersThread extends Thread {
	private final App42CallBack callBack;
    private final UserService userService;
	GetLockedUsersThread(UserService userService, App42CallBack callBack) {
		this.userService = userService;
		this.callBack = callBack;
	}
	public void run() {
		Vector user;
		try {
			// Unlike GetLockedUsersPagedThread, no max or offset is sent here.
			user = this.userService.getLockedUsers();
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
