/*
 * Calls userService.getAllUsersCount on a worker thread; the App42Response goes to
 * callBack.onSuccess, and an App42Exception is logged and passed to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class GetAllUsersCountThread extends Thread {
	private final App42CallBack callBack;
    private final UserService userService;
	/**
	 * Needs no query input, so only the service and callBack are captured.
	 */
	GetAllUsersCountThread(UserService userService, App42CallBack callBack) {
		this.userService = userService;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			user = this.userService.getAllUsersCount();
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
