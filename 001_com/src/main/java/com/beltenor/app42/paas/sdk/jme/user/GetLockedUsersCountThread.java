/*
 * Calls userService.getLockedUsersCount off the calling thread, delivering its App42Response to
 * callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class GetLockedUsersCountThread extends Thread {
	private final App42CallBack callBack;
    private final UserService userService;
	GetLockedUsersCountThread(UserService userService, App42CallBack callBack) {
		this.userService = userService;
		this.callBack = callBack;
	}
	public void run() {
		App42Response user;
		try {
			user = this.userService.getLockedUsersCount();
			// callBack must be non-null; a null here throws NullPointerException, which the catch
			// does not handle.
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
