package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetLastScoreByUserThread extends Thread {
	
	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String userName; 
	
	private final App42CallBack callBack;

	GetLastScoreByUserThread(ScoreBoardService service,String gameName,String userName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.callBack = callBack;
	}
	

	/**
	 * Fetches the last score of userName in gameName and hands the Game result to the callback on
	 * this thread.
	 */
	public void run() {
		Game response;
		try{
			response = service.getLastScoreByUser(gameName,userName);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			App42Log.error(" Exception :" + exception);
			// Only App42Exception reaches onException; other exceptions end the thread without a
			// callback.
			callBack.onException(exception);
		}

	}

}
