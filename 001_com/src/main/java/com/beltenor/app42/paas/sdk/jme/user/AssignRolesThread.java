/*
 * Calls userService.assignRoles on a separate thread once start() is called, then reports the User
 * to callBack.onSuccess or, on App42Exception, logs it and passes it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class AssignRolesThread extends Thread {
	private final String uName;
	/**
	 * Holds the caller's Vector rather than a copy, so edits made to it before run() reach
	 * assignRoles.
	 */
	private final Vector roleList;
	private final App42CallBack callBack;
    private final UserService userService;
	AssignRolesThread(UserService userService, String uName, Vector roleList, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.roleList = roleList;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			user = this.userService.assignRoles(uName, roleList);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
