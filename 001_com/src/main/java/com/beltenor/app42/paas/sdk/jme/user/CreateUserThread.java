/*
 * Calls the three-argument userService.createUser with uName, pwd and emailAddress on its own
 * thread after start(); the returned User goes to callBack.onSuccess, and an App42Exception is
 * logged and sent to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class CreateUserThread extends Thread {
	private final String uName;
	private final String pwd;
	private final String emailAddress;
	private final App42CallBack callBack;
    private final UserService userService;
	CreateUserThread(UserService userService, String uName, String pwd, String emailAddress, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.pwd = pwd;
		this.emailAddress = emailAddress;
		this.callBack = callBack;
	}
	/**
	 * Runs on the worker thread, so both callbacks execute there too, not on the thread that
	 * called start().
	 */
	public void run() {
		User user;
		try {
			user = this.userService.createUser(uName, pwd, emailAddress);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
