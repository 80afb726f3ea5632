/*
 * Calls userService.getRolesByUser for userName on a worker thread, handing the User the service
 * returns to callBack.onSuccess, or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetRolesByUserThread extends Thread {
	private final String userName;
	private final App42CallBack callBack;
    private final UserService userService;
	GetRolesByUserThread(UserService userService, String userName, App42CallBack callBack) {
		this.userService = userService;
		this.userName = userName;
		this.callBack = callBack;
	}
	public void run() {
		// The result is typed User rather than a list of roles.
		User user;
		try {
			user = this.userService.getRolesByUser(userName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
