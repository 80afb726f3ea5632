/*
 * Writes one fatal-level entry by calling LogService.fatal from run() and passes the returned Log
 * to onSuccess; an App42Exception is first written to App42Log and then given to onException.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FatalThread extends Thread {
	
	
    private final  String msg;
    
	private final String module;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	/**
	 * Nothing is sent when the object is built; the request happens only once start() or run() is
	 * called, and the fields are final, so the values cannot change afterwards.
	 */
	FatalThread(LogService service, String msg, String module, App42CallBack callBack) {
		
		this.service = service;
		this.msg = msg;
		this.module = module;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 Log log=  service.fatal(this.msg,this.module);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
