/*
 * Fetches the total game count off the caller's thread: run asks the game service for it and hands
 * the response to the callback's onSuccess, or, on an App42Exception, logs it and passes it to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

final class AllGamesCountThread
extends Thread{
  private final GameService _gameService;
  private final App42CallBack _callBack;

  AllGamesCountThread(GameService gameService, App42CallBack callBack){
    this._gameService = gameService;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      App42Response app42Response = _gameService.getAllGamesCount();
      _callBack.onSuccess(app42Response);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
