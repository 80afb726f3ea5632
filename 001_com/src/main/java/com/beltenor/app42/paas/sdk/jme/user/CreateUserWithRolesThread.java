/*
 * Calls the four-argument userService.createUser on a worker thread, reporting the User to
 * callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * Same as CreateUserThread, but also passes roleList to createUser.
 */
class CreateUserWithRolesThread extends Thread {
	private final String uName;
	private final String pwd;
	private final String emailAddress;
	/**
	 * The caller's Vector itself is kept, so any change to it before run() calls createUser is
	 * what gets sent.
	 */
	private final Vector roleList;
	private final App42CallBack callBack;
    private final UserService userService;
	CreateUserWithRolesThread(UserService userService, String uName, String pwd, String emailAddress, Vector roleList, App42CallBack callBack) {
		this.userService = userService;
		this.uName = uName;
		this.pwd = pwd;
		this.emailAddress = emailAddress;
		this.roleList = roleList;
		this.callBack = callBack;
	}
	public void run() {
		User user;
		try {
			user = this.userService.createUser(uName, pwd, emailAddress, roleList);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
