package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetTopNRankingsThread extends Thread 
{

	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	/**
	 * Boxed Integer passed on as is; no range or null check is made here.
	 */
	private final  Integer max;
	
	private final App42CallBack callBack;

	GetTopNRankingsThread(ScoreBoardService service,String gameName,Integer max,App42CallBack callBack)
	{
		this.service = service;
		this.gameName = gameName;
		this.max = max;
		this.callBack = callBack;
	}
	
	/**
	 *  Gets a list of Game score leaders
	 */
	public void run() {
		Game response;
		try{
			// Calls getTopNRankings, not the getTopNRankers used by GetTopNRankersThread.
			response = service.getTopNRankings(gameName,max);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
