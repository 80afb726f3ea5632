/*
 * Runs an unpaged search by module name and text: run() calls the two-argument
 * LogService.fetchLogsByModuleAndText and delivers the Log or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FetchLogsByModuleAndTextThread extends Thread {
	
	
    private final  String moduleName;
    
    private final  String  text;
    
	private final App42CallBack callBack;
	
	private final LogService service;

	/**
	 * moduleName and text are both String, so callers must keep this order; the compiler cannot
	 * catch a swap.
	 */
	FetchLogsByModuleAndTextThread(LogService service, String moduleName, String text, App42CallBack callBack) {
		
		this.service = service;
		this.moduleName = moduleName;
		this.text = text;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 Log log=  service.fetchLogsByModuleAndText(this.moduleName,this.text);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
