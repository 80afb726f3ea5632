/*
 * Asks LogService.fetchLogCountByDateRange for the number of entries between two dates on a
 * separate thread and reports the answer through the callback.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Date;

class FetchLogCountByDateRangeThread extends Thread {
	
	
    private final  Date startDate;
    
	private final Date endDate;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogCountByDateRangeThread(LogService service, Date startDate, Date endDate,
			App42CallBack callBack) {

		this.service = service;
		this.startDate = startDate;
		this.endDate = endDate;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 // The result is an App42Response, not a Log, so onSuccess receives a different type here
       	 // than from the fetch threads, despite the variable name.
       	 App42Response log=  service.fetchLogCountByDateRange(this.startDate,this.endDate);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
