/*
 * Loads every game on a separate thread and delivers the resulting Vector to the callback's
 * onSuccess; an App42Exception from the service is logged and then given to onException instead of
 * reaching the code that started the thread.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class AllGamesThread
extends Thread{
  private final GameService _gameService;
  private final App42CallBack _callBack;

  AllGamesThread(GameService gameService, App42CallBack callBack){
    this._gameService = gameService;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Vector vec = _gameService.getAllGames();
      _callBack.onSuccess(vec);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
