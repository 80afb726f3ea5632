/*
 * Fetches one page of entries that match both a module name and a text by calling the
 * four-argument LogService.fetchLogsByModuleAndText, then reports the Log or App42Exception to the
 * callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByModuleAndTextPagedThread extends Thread {
	
	private final String moduleName;
	
	private final String text;
	
	private final Integer max;
	
	private final Integer offset;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsByModuleAndTextPagedThread(LogService service, String moduleName, String text,
			Integer max, Integer offset, App42CallBack callBack) {
		this.service = service;
		this.moduleName = moduleName;
		this.text = text;
		this.max = max;
		this.offset = offset;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// Argument order matters: module name, then text, then max, then offset, matching the
			// constructor; swapping the two strings would still compile.
			Log log = service.fetchLogsByModuleAndText(this.moduleName,
					this.text, this.max, this.offset);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
