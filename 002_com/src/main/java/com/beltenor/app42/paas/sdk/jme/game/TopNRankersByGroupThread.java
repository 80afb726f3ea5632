/*
 * Retrieves the top rankers of a game, narrowed by a group filter, on a worker thread. The game
 * name and group filter Vector are passed to the score board service, whose Game result goes to
 * onSuccess; an App42Exception is logged and sent to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class TopNRankersByGroupThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _gameName;
  /**
   * Held by reference, so edits the caller makes to this Vector before run executes reach the
   * service call.
   */
  private final Vector _groupFilter;
  private final App42CallBack _callBack;

  TopNRankersByGroupThread(ScoreBoardService scoreBoardService, String gameName, Vector groupFilter, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._gameName = gameName;
    this._groupFilter = groupFilter;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.getTopNRankersByGroup(_gameName,_groupFilter);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
