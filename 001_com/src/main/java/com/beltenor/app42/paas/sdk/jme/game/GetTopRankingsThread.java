package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetTopRankingsThread extends Thread 
{

	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	private final App42CallBack callBack;

	/**
	 * Only stores the arguments; nothing is sent until start() is called.
	 */
	GetTopRankingsThread(ScoreBoardService service,String gameName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.callBack = callBack;
	}
	
	/**
	 *  Gets a list of Game score leaders
	 */
	public void run() {
		Game response;
		try{
			// Takes only the game name, with no limit or date range.
			response = service.getTopRankings(gameName);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; others skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
