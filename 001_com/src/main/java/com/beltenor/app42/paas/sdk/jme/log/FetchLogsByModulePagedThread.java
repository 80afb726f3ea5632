/*
 * Fetches a page of entries for one module through LogService.fetchLogsByModule(moduleName, max,
 * offset) on a separate thread and reports the result or the failure to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByModulePagedThread extends Thread {

	
	private final String moduleName;
	
	private final Integer max;
	
	private final Integer offset;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsByModulePagedThread(LogService service, String moduleName, Integer max,
			Integer offset, App42CallBack callBack) {
		
		this.service = service;
		this.moduleName = moduleName;
		this.max = max;
		this.offset = offset;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// This is a blocking call on this thread; onSuccess follows only if it returns
			// normally, and onException follows only for an App42Exception.
			Log log = service.fetchLogsByModule(this.moduleName, this.max,
					this.offset);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
