package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetHighestScoreByUserThread extends Thread {
	
	//A services used to get App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String userName;
	
	private final App42CallBack callBack;

	GetHighestScoreByUserThread(ScoreBoardService service,String gameName,String userName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.callBack = callBack;
	}
	
	/**
	 * Gets a successfully completed highest score for the user.
	 */
	public void run() {
		Game response;
		try{
			// Blocks this worker thread until the service returns or throws.
			response = service.getHighestScoreByUser(gameName,userName);
			// Reached only if the call above returned without an exception.
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions end the thread with no callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
