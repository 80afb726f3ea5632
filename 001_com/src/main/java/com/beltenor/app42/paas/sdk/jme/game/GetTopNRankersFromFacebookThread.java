package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetTopNRankersFromFacebookThread extends Thread 
{
	
	//A services used to get User Top N score leaders from App42 secure data store.
	private final ScoreBoardService service;

	//A application name given at time of registration..
	private final String gameName; 
	
	//User id of a registered person.
	private final String userName; 
	
	/**
	 * Passed straight to the service with the other arguments.
	 */
	private final String fbAccessToken; 
	
	/**
	 * Primitive int, so unlike the other top-N threads it can never be null.
	 */
	private final int max;
	
	private final App42CallBack callBack;

	GetTopNRankersFromFacebookThread(ScoreBoardService service,String gameName,String userName,String fbAccessToken,int max,App42CallBack callBack)
	{
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.fbAccessToken = fbAccessToken;
		this.max = max;
		this.callBack = callBack;
	}
	
	
	/**
	 * Callbacks run on this worker thread.
	 */
	public void run()
	{
		Game response;
		try{
			response = service.getTopNRankersFromFacebook(gameName,userName,fbAccessToken,max);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions end the thread without a callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
