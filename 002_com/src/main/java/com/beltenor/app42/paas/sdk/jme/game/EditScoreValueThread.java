/*
 * Changes the value of an existing score, identified by its id, on a worker thread. The stored id
 * and new value go to the score board service's edit method; the Game it returns is passed to
 * onSuccess, or an App42Exception is logged and passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class EditScoreValueThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _scoreId;
  /**
   * Boxed, so it may be null; this class forwards it to the service without any check.
   */
  private final Double _scoreValue;
  private final App42CallBack _callBack;

  EditScoreValueThread(ScoreBoardService scoreBoardService, String scoreId, Double scoreValue, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._scoreId = scoreId;
    this._scoreValue = scoreValue;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.editScoreValueById(_scoreId,_scoreValue);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
