package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetLastGameScoreThread extends Thread {
	
	//A services used to access App42 secure data store.
	private final ScoreBoardService service;

	//User id of a registered person.
	private final String userName;
	
	private final App42CallBack callBack;

	/**
	 * Takes no game name; the request is keyed by userName alone.
	 */
	GetLastGameScoreThread(ScoreBoardService service,String userName,App42CallBack callBack){
		this.service = service;
		this.userName = userName;
		this.callBack = callBack;
	}
	
	/**
	 *  Gets a last successfully completed game's score.
	 */
	public void run() {
		Game response;
		try{
			response = service.getLastGameScore(userName);
			// onSuccess runs on this worker thread, not on the thread that called start().
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught here.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
