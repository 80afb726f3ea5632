/*
 * Calls userService.getUser for userName on a separate thread, reporting the User to
 * callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetUserThread extends Thread {
	private final String userName;
	private final App42CallBack callBack;
    private final UserService userService;
	GetUserThread(UserService userService, String userName, App42CallBack callBack) {
		this.userService = userService;
		this.userName = userName;
		this.callBack = callBack;
	}
	/**
	 * Each instance runs once; calling Thread.start() on it a second time throws
	 * IllegalThreadStateException.
	 */
	public void run() {
		User user;
		try {
			user = this.userService.getUser(userName);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
