/*
 * Writes one info-level entry by calling LogService.info with the stored message and module when
 * run, and reports the Log or the caught App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class InfoThread extends Thread {
	
	 
	private final String msg;
	 
	private final String module;
	 
	private final App42CallBack callBack;
	 
	private final LogService service;

	InfoThread(LogService service, String msg, String module,
			App42CallBack callBack) {

		this.service = service;
		this.msg = msg;
		this.module = module;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// onSuccess is reached only if this returns without an App42Exception.
			Log log = service.info(this.msg, this.module);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
