/*
 * Calls userService.getUserByEmailId for emailId on a worker thread, giving the returned User to
 * callBack.onSuccess or logging an App42Exception and handing it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetUserByEmailIdThread extends Thread {
	private final String emailId;
	private final App42CallBack callBack;
    private final UserService userService;
	GetUserByEmailIdThread(UserService userService, String emailId, App42CallBack callBack) {
		this.userService = userService;
		this.emailId = emailId;
		this.callBack = callBack;
	}
	/**
	 * Both callbacks run on this thread, so callBack code must not assume it runs on the thread
	 * that called start().
	 */
	public void run() {
		User user;
		try {
			user = this.userService.getUserByEmailId(emailId);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
