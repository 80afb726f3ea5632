/*
 * Looks up a single game by name on its own thread, passing the Game the service returns to
 * onSuccess, or logging an App42Exception and handing it to onException so the caller learns of
 * the failure through the callback instead of a thrown error.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class GameByNameThread
extends Thread{
  private final GameService _gameService;
  private final String _gameName;
  private final App42CallBack _callBack;

  GameByNameThread(GameService gameService, String gameName, App42CallBack callBack){
    this._gameService = gameService;
    this._gameName = gameName;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Game obj = _gameService.getGameByName(_gameName);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
