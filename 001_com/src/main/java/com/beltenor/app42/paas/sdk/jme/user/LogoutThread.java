/*
 * Passes sessionId to userService.logout on a worker thread, giving the App42Response to
 * callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class LogoutThread extends Thread {
	/**
	 * Keyed by session id rather than a user name, unlike the other user threads here.
	 */
	private final String sessionId;
	private final App42CallBack callBack;
    private final UserService userService;
	LogoutThread(UserService userService, String sessionId, App42CallBack callBack) {
		this.userService = userService;
		this.sessionId = sessionId;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			user = this.userService.logout(sessionId);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
