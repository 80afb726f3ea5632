/*
 * Calls userService.unlockUser for uName on a worker thread, returning the User through
 * callBack.onSuccess or a logged App42Exception through callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UnlockUserThread extends Thread {
	private final String uName;
	private final App42CallBack callBack;
    private final UserService userService;
	UnlockUserThread(UserService userService, String uName, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			// All fields are final and set in the constructor, so run() reads values fixed before
			// start().
			user = this.userService.unlockUser(uName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
