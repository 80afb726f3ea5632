/*
 * Fetches the top N rankings for a game on its own thread, passing the stored game name and count
 * to the score board service. The Game result goes to onSuccess; when the service throws
 * App42Exception, it is logged and then given to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class TopNRankingsThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _gameName;
  /**
   * Boxed and forwarded unchanged, so a null or non-positive count is left to the service to
   * handle.
   */
  private final Integer _topN;
  private final App42CallBack _callBack;

  TopNRankingsThread(ScoreBoardService scoreBoardService, String gameName, Integer topN, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._gameName = gameName;
    this._topN = topN;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.getTopNRankings(_gameName,_topN);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
