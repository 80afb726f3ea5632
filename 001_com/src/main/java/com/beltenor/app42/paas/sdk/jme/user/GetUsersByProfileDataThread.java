/*
 * Passes a User.Profile to userService.getUsersByProfileData on a worker thread, sending the
 * resulting Vector to callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class GetUsersByProfileDataThread extends Thread {
	/**
	 * The Profile object is held by reference, so fields changed before run() executes are what
	 * the service receives.
	 */
	private final User.Profile profileData;
	private final App42CallBack callBack;
    private final UserService userService;
	GetUsersByProfileDataThread(UserService userService, User.Profile profileData, App42CallBack callBack) {
		this.userService = userService;
		this.profileData = profileData;
		this.callBack = callBack;
	}
	public void run() {
		Vector user;
		try {
			user = this.userService.getUsersByProfileData(profileData);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
