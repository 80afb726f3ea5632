/*
 * Creates a reward under a game on a separate thread using the game and reward names captured by
 * the constructor. The Reward returned by the service goes to onSuccess; if the service throws
 * App42Exception, it is logged and forwarded to onException, and onSuccess is not reached.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class CreateRewardThread
extends Thread{
  private final RewardService _rewardService;
  private final String _gameName;
  private final String _rewardName;
  private final App42CallBack _callBack;

  CreateRewardThread(RewardService rewardService, String gameName, String rewardName, App42CallBack callBack){
    this._rewardService = rewardService;
    this._gameName = gameName;
    this._rewardName = rewardName;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Reward obj = _rewardService.createReward(_gameName,_rewardName);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
