/*
 * Calls userService.deleteUser for userName on a separate thread, giving the App42Response to
 * callBack.onSuccess or logging an App42Exception and passing it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class DeleteUserThread extends Thread {
	private final String userName;
	private final App42CallBack callBack;
    private final UserService userService;
	DeleteUserThread(UserService userService, String userName, App42CallBack callBack) {
		this.userService = userService;
		this.userName = userName;
		this.callBack = callBack;
	}
	/**
	 * start() runs this asynchronously; calling run() directly would block the caller until
	 * deleteUser returns.
	 */
	public void run() {
		App42Response user;
		try {
			user = this.userService.deleteUser(userName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
