package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

/**
 * A separate thread is created to provide the functionality so that
 * application runs asynchronously
 */
class GetTopNRankersByGroupThread extends Thread {

	// A services used to get Game score leaders from App42 secure data store.
	private final ScoreBoardService service;

	// A application name given at time of registration.
	private final String gameName;

	// User ids of registered persons.
	private final Vector userList;

	private final App42CallBack callBack;

	GetTopNRankersByGroupThread(ScoreBoardService service, String gameName,
			Vector userList, App42CallBack callBack) {
		this.service = service;
		this.gameName = gameName;
		// The Vector is kept by reference, so edits made before the thread runs reach the request.
		this.userList = userList;
		this.callBack = callBack;
	}

	/**
	 * Gets a list of Game score leaders
	 */
	public void run() {
		Game response;
		try {
			// Takes no limit argument, only the game name and the user list.
			response = service.getTopNRankersByGroup(gameName, userList);
			callBack.onSuccess(response);
		} catch (App42Exception exception) {
			// Only App42Exception is caught; other exceptions skip the callback.
			App42Log.error(" Exception :" + exception);
			callBack.onException(exception);
		}

	}

}
