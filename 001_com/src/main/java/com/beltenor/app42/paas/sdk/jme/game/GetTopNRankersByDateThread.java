package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Date;

/**
 * A separate thread is created to provide the functionality so that
 * application runs asynchronously
 */
class GetTopNRankersByDateThread extends Thread {

	// A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	// A application name given at time of registration.
	private final String gameName;

	/**
	 * Dates are kept by reference, so changes before the thread runs alter the range.
	 */
	private final Date startDate;

	private final Date endDate;

	/**
	 * Passed on unchecked, like both dates.
	 */
	private final Integer max;

	private final App42CallBack callBack;

	GetTopNRankersByDateThread(ScoreBoardService service, String gameName,
			Date startDate, Date endDate, Integer max, App42CallBack callBack) {
		this.service = service;
		this.gameName = gameName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.max = max;
		this.callBack = callBack;
	}

	/**
	 * Gets a list of Game score leaders
	 */
	public void run() {
		Game response;
		try {
			// Overload of the call used by GetTopNRankersThread, picked by the date arguments.
			response = service.getTopNRankers(gameName, startDate, endDate,
					max);
			callBack.onSuccess(response);
		} catch (App42Exception exception) {
			// Only App42Exception is caught here.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
