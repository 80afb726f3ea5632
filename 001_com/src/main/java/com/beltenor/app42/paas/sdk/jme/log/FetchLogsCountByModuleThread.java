/*
 * Counts the entries for one module by calling LogService.fetchLogsCountByModule from run(), and
 * hands the App42Response to onSuccess or, after logging, the App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FetchLogsCountByModuleThread extends Thread {
	
	
    private final  String moduleName;
    
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogsCountByModuleThread(LogService service, String moduleName, App42CallBack callBack) {
		
		this.service = service;
		this.moduleName = moduleName;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 // This runs on this thread and blocks until the service returns; the callback is invoked
       	 // from here, not from the thread that called start().
       	 App42Response log=  service.fetchLogsCountByModule(this.moduleName);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
