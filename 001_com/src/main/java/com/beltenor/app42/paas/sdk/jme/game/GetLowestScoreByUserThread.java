package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetLowestScoreByUserThread extends Thread {
	
	//A services used to get Game score lists from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration.
	private final String gameName;
	
	//User id of a registered person.
	private final String userName;
	
	private final App42CallBack callBack;

	/**
	 * Stores references only; no request is sent until start() is called.
	 */
	GetLowestScoreByUserThread(ScoreBoardService service,String gameName,String userName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.callBack = callBack;
	}
	

	/**
	 *  Gets a successfully completed lowest score for the user
	 */
	public void run() {
		Game response;
		try{
			// Argument order is gameName then userName; both are Strings, so a swap would still
			// compile.
			response = service.getLowestScoreByUser(gameName,userName);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
