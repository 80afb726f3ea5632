/*
 * Retrieves a game's top rankings on a worker thread through the getTopRankings overload that
 * takes only the game name. The resulting Game reaches onSuccess; an App42Exception is logged,
 * then passed to onException in its place.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class TopRankingsThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _gameName;
  private final App42CallBack _callBack;

  TopRankingsThread(ScoreBoardService scoreBoardService, String gameName, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._gameName = gameName;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.getTopRankings(_gameName);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
