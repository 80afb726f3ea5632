/*
 * Runs the lookup of all rewards a user holds in a game on its own thread, using the game and user
 * names fixed at construction. Its Vector result goes to onSuccess; an App42Exception is logged
 * and forwarded to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class AllRewardsByUserThread
extends Thread{
  private final RewardService _rewardService;
  private final String _gameName;
  private final String _userName;
  private final App42CallBack _callBack;

  AllRewardsByUserThread(RewardService rewardService, String gameName, String userName, App42CallBack callBack){
    this._rewardService = rewardService;
    this._gameName = gameName;
    this._userName = userName;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Vector vec = _rewardService.getAllRewardsByUser(_gameName,_userName);
      _callBack.onSuccess(vec);
    } catch (App42Exception ex) {
      // Logging comes before the callback, so the error is recorded even if onException itself
      // fails.
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
