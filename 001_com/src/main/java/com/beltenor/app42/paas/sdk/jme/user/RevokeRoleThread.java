/*
 * Calls userService.revokeRole(userName, role) on its own thread and reports the App42Response to
 * callBack.onSuccess, or logs an App42Exception and passes it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Revokes a single role from userName; removing all roles is done by RevokeAllRolesThread.
 */
class RevokeRoleThread extends Thread {
	private final String userName;
	private final String role;
	private final App42CallBack callBack;
    private final UserService userService;
	RevokeRoleThread(UserService userService, String userName, String role, App42CallBack callBack) {
		this.userService = userService;
		this.userName = userName;
		this.role = role;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			// Argument order is user name first, then role; swapping them would still compile
			// since both are Strings.
			user = this.userService.revokeRole(userName, role);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
