/*
 * Gets the number of debug-level entries from LogService.fetchLogsCountByDebug() on its own thread
 * and passes the App42Response to onSuccess, or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FetchLogsCountByDebugThread extends Thread {
	

	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsCountByDebugThread(LogService service, App42CallBack callBack) {

		this.service = service;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// The value handed to onSuccess is an App42Response rather than a Log, unlike the
			// fetch threads.
			App42Response log = service.fetchLogsCountByDebug();
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
