package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class SaveUserScoreThread extends Thread {
	
	 //A services used to access App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String gameUserName;
	
	//Score of the user for the game 
	private final double gameScore;
	
	private final App42CallBack callBack;

	/**
	 * Only stores the arguments; the request is sent later, when start() runs run() on this
	 * thread.
	 */
	SaveUserScoreThread(ScoreBoardService service,String gameName,String gameUserName,double gameScore,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.gameUserName = gameUserName;
		this.gameScore = gameScore;
		this.callBack = callBack;
	}
	
	/**
	 *  Saves a successfully completed user game score.
	 */
	public void run() {
		Game response;
		try{
			response = service.saveUserScore(gameName,gameUserName,gameScore);
			// Callbacks run on this worker thread, not the caller's thread.
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions end the thread without a callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
