/*
 * Fetches error-level entries through LogService.fetchLogsByError() when run, reporting the Log
 * through onSuccess. If an App42Exception is thrown, it is logged with App42Log.error and passed
 * to onException.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByErrorThread extends Thread {
	

	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsByErrorThread(LogService service, App42CallBack callBack) {

		this.service = service;
		this.callBack = callBack;
	}

	public void run() {

		try {

			Log log = service.fetchLogsByError();
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			// The exception is logged before the callback, so it is recorded even if onException
			// itself throws.
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
