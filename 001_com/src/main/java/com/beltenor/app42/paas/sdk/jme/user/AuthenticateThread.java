/*
 * Authenticates uName with pwd through userService off the calling thread, delivering the returned
 * User to callBack.onSuccess; an App42Exception is logged and handed to callBack.onException
 * instead.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class AuthenticateThread extends Thread {
	private final String uName;
	private final String pwd;
	private final App42CallBack callBack;
    private final UserService userService;
	AuthenticateThread(UserService userService, String uName, String pwd, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.pwd = pwd;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			user = this.userService.authenticate(uName, pwd);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
