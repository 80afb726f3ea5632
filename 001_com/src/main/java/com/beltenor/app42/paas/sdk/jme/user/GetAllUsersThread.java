/*
 * Calls userService.getAllUsers on its own thread and hands the returned Vector to
 * callBack.onSuccess, or logs an App42Exception and forwards it to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class GetAllUsersThread extends Thread {
	private final App42CallBack callBack;
    private final UserService userService;
	GetAllUsersThread(UserService userService, App42CallBack callBack) {
		this.userService = userService;
		this.callBack = callBack;
	}
	public void run() {
		Vector user;
		try {
			user = this.userService.getAllUsers();
			// The Vector is passed on as returned, with no copying or check of its elements.
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
