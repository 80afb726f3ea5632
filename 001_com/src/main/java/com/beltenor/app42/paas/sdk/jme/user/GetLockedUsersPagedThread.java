/*
 * Calls userService.getLockedUsers(max, offset) on a worker thread, sending the Vector it returns
 * to callBack.onSuccess or a logged App42Exception to callBack.onException.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

class GetLockedUsersPagedThread extends Thread {
	/**
	 * Boxed Integers are stored and forwarded unchanged, so a null max or offset reaches the
	 * service as null.
	 */
	private final Integer max;
	private final Integer offset;
	private final App42CallBack callBack;
    private final UserService userService;
	GetLockedUsersPagedThread(UserService userService, Integer max, Integer offset, App42CallBack callBack) {
		this.userService = userService;
		this.max = max;
		this.offset = offset;
		this.callBack = callBack;
	}
	public void run() {
		Vector user;
		try {
			user = this.userService.getLockedUsers(max, offset);
			callBack.onSuccess(user);
		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
