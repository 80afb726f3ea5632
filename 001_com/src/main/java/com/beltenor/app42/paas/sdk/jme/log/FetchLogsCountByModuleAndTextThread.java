/*
 * Counts the entries that match a module name and a text via
 * LogService.fetchLogsCountByModuleAndText, making the request in run() and reporting the
 * App42Response or App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FetchLogsCountByModuleAndTextThread extends Thread {
	

	
    private final  String moduleName;
    
    private final  String text;
    
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsCountByModuleAndTextThread(LogService service, String moduleName, String text,
			App42CallBack callBack) {

		this.service = service;
		this.moduleName = moduleName;
		this.text = text;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// moduleName goes first and text second; both are String, so a swapped call would
			// still compile.
			App42Response log = service.fetchLogsCountByModuleAndText(
					this.moduleName, this.text);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
