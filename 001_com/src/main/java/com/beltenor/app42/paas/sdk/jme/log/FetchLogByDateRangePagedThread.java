/*
 * Runs one paged date-range log fetch on its own thread and hands the resulting Log, or the
 * App42Exception it failed with, to the callback on that same thread, so the starting thread never
 * waits.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Date;

class FetchLogByDateRangePagedThread extends Thread {
	

	
	private final Date startDate;
	
	private final Date endDate;
	
	private final Integer max;
	
	private final Integer offset;
	
	private final App42CallBack callBack;
	
	private final LogService service;

	FetchLogByDateRangePagedThread(LogService service, Date startDate, Date endDate,
			Integer max, Integer offset, App42CallBack callBack) {

		this.service = service;
		this.startDate = startDate;
		this.endDate = endDate;
		this.max = max;
		this.offset = offset;
		this.callBack = callBack;
	}

	public void run() {

		try {

			// Arguments go in the order startDate, endDate, max, offset, which is the order the
			// constructor received them; an App42Exception thrown inside onSuccess also lands in
			// the catch below.
			Log log = service.fetchLogByDateRange(this.startDate,
					this.endDate, this.max, this.offset);
			callBack.onSuccess(log);

		} catch (App42Exception ex) {
			App42Log.error(" Exception :" + ex);
			callBack.onException(ex);
		}
	}
}
