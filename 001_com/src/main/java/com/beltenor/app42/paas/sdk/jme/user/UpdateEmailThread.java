/*
 * Calls userService.updateEmail with uName and emailAddress on its own thread; the returned User
 * goes to callBack.onSuccess, and an App42Exception is logged, then forwarded to
 * callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateEmailThread extends Thread {
	private final String uName;
	private final String emailAddress;
	private final App42CallBack callBack;
    private final UserService userService;
	UpdateEmailThread(UserService userService, String uName, String emailAddress, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.emailAddress = emailAddress;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			// Neither uName nor emailAddress is checked here; whatever the caller gave is sent as
			// is.
			user = this.userService.updateEmail(uName, emailAddress);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
