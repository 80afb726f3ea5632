/*
 * Gets a game's top rankings within a date range on a background thread, calling the
 * three-argument getTopRankings with the stored game name and start and end dates. The Game it
 * returns goes to onSuccess; an App42Exception is logged and forwarded to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Date;

final class TopRankingsByDateRangeThread
extends Thread{
  private final ScoreBoardService _scoreBoardService;
  private final String _gameName;
  /**
   * Kept by reference, so changing either Date before run executes changes the range sent to the
   * service; no check that start precedes end is made here.
   */
  private final Date _startDate;
  private final Date _endDate;
  private final App42CallBack _callBack;

  TopRankingsByDateRangeThread(ScoreBoardService scoreBoardService, String gameName, Date startDate, Date endDate, App42CallBack callBack){
    this._scoreBoardService = scoreBoardService;
    this._gameName = gameName;
    this._startDate = startDate;
    this._endDate = endDate;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _scoreBoardService.getTopRankings(_gameName,_startDate,_endDate);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
