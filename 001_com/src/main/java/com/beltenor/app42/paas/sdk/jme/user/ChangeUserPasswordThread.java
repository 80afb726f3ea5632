/*
 * Calls userService.changeUserPassword with uName, oldPwd and newPwd on its own thread, passing
 * the App42Response to callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class ChangeUserPasswordThread extends Thread {
	private final String uName;
	private final String oldPwd;
	private final String newPwd;
	private final App42CallBack callBack;
    private final UserService userService;
	ChangeUserPasswordThread(UserService userService, String uName, String oldPwd, String newPwd, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			user = this.userService.changeUserPassword(uName, oldPwd, newPwd);
			// onSuccess sits inside the try, so it runs only after changeUserPassword returns
			// without throwing.
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
