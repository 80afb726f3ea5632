package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 *A separate thread is created to provide the functionality so that application runs asynchronously 
 */
class GetTopRankersFromBuddyGroupThread extends Thread 
{
	
	//A services used to get a list of top score leaders in a game.
	private final ScoreBoardService service;
	
	//A application name given at time of registration..
	private final String gameName; 
	
	//User id of a registered person.
	private final String userName;
	
	private final String ownerName;
	
	private final String groupName;
	
	private final App42CallBack callBack;

	/**
	 * Only stores the arguments; nothing is sent until start() is called.
	 */
	GetTopRankersFromBuddyGroupThread(ScoreBoardService service,String gameName,String userName,String ownerName,String groupName,App42CallBack callBack){
		this.service = service;
		this.gameName = gameName;
		this.userName = userName;
		this.ownerName = ownerName;
		this.groupName = groupName;
		this.callBack = callBack;
	}
	
	/**
	 *  Gets a list of top score leaders in a game.
	 */
	public void run() {
		Game response;
		try{
			// Argument order matters: all four are Strings, so a swap compiles but sends the wrong
			// values.
			response = service.getTopRankersFromBuddyGroup(gameName,userName,ownerName,groupName);
			callBack.onSuccess(response);
		}catch(App42Exception exception){
			// Only App42Exception is caught; other exceptions end the thread without a callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
