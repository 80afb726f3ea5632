/*
 * Calls userService.revokeAllRoles for userName on a worker thread, delivering the App42Response
 * to callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class RevokeAllRolesThread extends Thread {
	private final String userName;
	private final App42CallBack callBack;
    private final UserService userService;
	RevokeAllRolesThread(UserService userService, String userName, App42CallBack callBack) {
		this.userService = userService;
		this.userName = userName;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			// Only userName is sent, so no Vector is captured as in AssignRolesThread.
			user = this.userService.revokeAllRoles(userName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
