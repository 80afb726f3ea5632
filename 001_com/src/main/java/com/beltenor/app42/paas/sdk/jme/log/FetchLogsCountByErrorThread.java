/*
 * Gets the count of error-level entries by calling LogService.fetchLogsCountByError() when run and
 * reports the App42Response or the caught App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FetchLogsCountByErrorThread extends Thread {
	

	
	private final App42CallBack callBack;
	
	private final LogService service;

	/**
	 * There are no paging or filter arguments, so only the service and the callback are stored.
	 */
	FetchLogsCountByErrorThread(LogService service, App42CallBack callBack) {

		this.service = service;
		this.callBack = callBack;
	}

	public void run() {

		try {

			App42Response log = service.fetchLogsCountByError();
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
