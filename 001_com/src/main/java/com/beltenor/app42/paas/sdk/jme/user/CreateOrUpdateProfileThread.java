/*
 * Sends a User to userService.createOrUpdateProfile on a worker thread and reports the User it
 * returns through callBack.onSuccess, or logs an App42Exception and forwards it to
 * callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class CreateOrUpdateProfileThread extends Thread {
	private final User user;
	private final App42CallBack callBack;
    private final UserService userService;
	CreateOrUpdateProfileThread(UserService userService, User user, App42CallBack callBack) {
		this.userService = userService;
		this.user = user;
		this.callBack = callBack;
	}
	public void run() {
		// Holds the returned User, which onSuccess receives in place of the user field that was
		// passed in.
		User _user;
		try {
			_user = this.userService.createOrUpdateProfile(user);
			callBack.onSuccess(_user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
