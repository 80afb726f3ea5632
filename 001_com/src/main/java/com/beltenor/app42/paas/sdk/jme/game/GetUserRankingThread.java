package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetUserRankingThread extends Thread {
	
	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String userName;

	private final App42CallBack callBack;

	GetUserRankingThread(ScoreBoardService service,String gameName,String userName,App42CallBack callBack)
	{
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.callBack = callBack;
	}
	
	/**
	 * Fetches userName's ranking in gameName and reports it through the callback on this worker
	 * thread.
	 */
	public void run() {
		Game response;
		try{
			response = service.getUserRanking(gameName,userName);
			
			// Reached only when getUserRanking returned without throwing.
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
