/*
 * Calls userService.lockUser for uName on its own thread, reporting the User returned to
 * callBack.onSuccess or logging an App42Exception and forwarding it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class LockUserThread extends Thread {
	private final String uName;
	private final App42CallBack callBack;
    private final UserService userService;
	LockUserThread(UserService userService, String uName, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			// Unlike the count and delete threads, this result is a User, not an App42Response.
			user = this.userService.lockUser(uName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
