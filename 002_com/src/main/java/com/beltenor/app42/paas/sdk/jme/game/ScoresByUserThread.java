/*
 * Retrieves a user's scores in a game on a background thread. The score board service returns them
 * inside one Game object, which goes to onSuccess; an App42Exception is logged and then passed to
 * onException so the failure reaches the caller through the callback.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class ScoresByUserThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _gameName;
  private final String _userName;
  private final App42CallBack _callBack;

  ScoresByUserThread(ScoreBoardService scoreBoardService, String gameName, String userName, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._gameName = gameName;
    this._userName = userName;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.getScoresByUser(_gameName,_userName);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
