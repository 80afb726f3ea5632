package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetScoresByUserThread extends Thread {
	
	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String userName;
	
	private final App42CallBack callBack;

	/**
	 * Only stores the arguments; the request is made when start() runs run().
	 */
	GetScoresByUserThread(ScoreBoardService service,String gameName,String userName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.callBack = callBack;
	}
	
	/**
	 * Gets Games score information for the user.
	 *
	 */
	public void run() {
		Game response;
		try{
			response = service.getScoresByUser(gameName,userName);
			// onSuccess runs on this worker thread, not the thread that called start().
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
