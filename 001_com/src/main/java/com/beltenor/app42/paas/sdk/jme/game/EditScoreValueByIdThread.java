package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class EditScoreValueByIdThread extends Thread 
{
	
	//A services used to access App42 secure data store.
	private final ScoreBoardService service;
	
	private final String scoreId;
	
	/**
	 * Boxed Double, passed on as is; this class does not check it for null.
	 */
	private final Double gameScore;
	
	private final App42CallBack callBack;

	EditScoreValueByIdThread(ScoreBoardService service,String scoreId,Double gameScore,App42CallBack callBack){
		this.service = service;
		this.scoreId = scoreId;
		this.gameScore = gameScore;
		this.callBack = callBack;
	}
	
	/**
	 *  Edits a score value for the specified score ID.
	 */
	public void run() 
	{
		Game response;
		try{
			// Identified by scoreId alone; no game or user name is sent.
			response = service.editScoreValueById(scoreId, gameScore);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
