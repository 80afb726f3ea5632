/*
 * Calls userService.resetUserPassword(uName, pwd) on its own thread so the caller is not blocked;
 * the App42Response reaches callBack.onSuccess, and an App42Exception is logged and sent to
 * callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Resets uName's password to the supplied pwd; ResetUserPasswordThread is the one-argument form.
 */
class ResetUserPasswordWithNewPasswordThread extends Thread {
	private final String uName;
	private final String pwd;
	private final App42CallBack callBack;
    private final UserService userService;
	ResetUserPasswordWithNewPasswordThread(UserService userService, String uName, String pwd, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.pwd = pwd;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			user = this.userService.resetUserPassword(uName, pwd);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
