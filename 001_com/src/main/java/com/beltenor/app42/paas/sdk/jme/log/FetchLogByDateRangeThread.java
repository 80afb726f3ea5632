/*
 * Fetches log entries between two dates by calling LogService.fetchLogByDateRange from run(), and
 * delivers the Log or the App42Exception to the callback on that same thread.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Date;

class FetchLogByDateRangeThread extends Thread {
	
	
    /**
     * Both dates are held by reference, so changes made to the same Date objects before run()
     * executes reach the service call.
     */
    private final  Date startDate;
    
	private final Date endDate;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogByDateRangeThread(LogService service, Date startDate, Date endDate,
			App42CallBack callBack) {

		this.service = service;
		this.startDate = startDate;
		this.endDate = endDate;
		this.callBack = callBack;
	}

	public void run() {
	
		try {
        	
       	 Log log=  service.fetchLogByDateRange(this.startDate,this.endDate);
       	   callBack.onSuccess(log);  
                
        } catch(App42Exception ex)
        {
        	App42Log.error(" Exception :" + ex );
        	callBack.onException(ex);
        }
    }
}
