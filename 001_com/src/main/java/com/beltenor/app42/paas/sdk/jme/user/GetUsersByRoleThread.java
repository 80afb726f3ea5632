/*
 * Calls userService.getUsersByRole with role on a worker thread; the Vector returned goes to
 * callBack.onSuccess, and an App42Exception is logged and passed to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class GetUsersByRoleThread extends Thread {
	private final String role;
	private final App42CallBack callBack;
    private final UserService userService;
	GetUsersByRoleThread(UserService userService, String role, App42CallBack callBack) {
		this.userService = userService;
		this.role = role;
		this.callBack = callBack;
	}
	public void run() {
		Vector user;
		try {
			user = this.userService.getUsersByRole(role);
			// Reached only when getUsersByRole returns without throwing; the Vector is forwarded
			// as is.
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
