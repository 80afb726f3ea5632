/*
 * Fetches the entries for one module by calling LogService.fetchLogsByModule(moduleName) from
 * run(), then passes the Log to onSuccess or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByModuleThread extends Thread {
	
	
    private final  String moduleName;
    
	private final App42CallBack callBack;
	
	private final LogService service;

	/**
	 * The constructor only stores its arguments; no request is made until the thread is started or
	 * run() is called.
	 */
	FetchLogsByModuleThread(LogService service, String moduleName, App42CallBack callBack) {
		
		this.service = service;
		this.moduleName = moduleName;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 Log log=  service.fetchLogsByModule(this.moduleName);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
