/*
 * This is the paged fatal-level fetch: run() forwards max and offset to
 * LogService.fetchLogsByFatal and reports the returned Log or the caught App42Exception to the
 * stored callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByFatalPagedThread extends Thread {
	

	
	private final Integer max;
	
	private final Integer offset;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	/**
	 * All four values are fixed here and read only by run(), so one instance serves a single
	 * request; another page needs a new instance.
	 */
	FetchLogsByFatalPagedThread(LogService service, Integer max, Integer offset,
			App42CallBack callBack) {

		this.service = service;
		this.max = max;
		this.offset = offset;
		this.callBack = callBack;
	}

	public void run() {

		try {

			Log log = service.fetchLogsByFatal(this.max, this.offset);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
