/*
 * Calls the one-argument userService.resetUserPassword for uName on a worker thread and passes its
 * App42Response to callBack.onSuccess, or logs an App42Exception and hands it to
 * callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * One-argument resetUserPassword: unlike ResetUserPasswordWithNewPasswordThread, no new password is supplied here.
 */
class ResetUserPasswordThread extends Thread {
	private final String uName;
	private final App42CallBack callBack;
    private final UserService userService;
	ResetUserPasswordThread(UserService userService, String uName, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.callBack = callBack;
	}
	/**
	 * Because start() returns at once, the caller learns the outcome only through callBack.
	 */
	public void run() {
		App42Response user;
		try {
			user = this.userService.resetUserPassword(uName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
