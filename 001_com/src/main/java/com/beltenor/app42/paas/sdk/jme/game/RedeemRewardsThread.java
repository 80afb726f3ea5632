/*
 * Redeems reward points for a user on a background thread, calling the reward service's redeem
 * method with the stored game, user and reward names and the point amount. The Reward returned
 * goes to onSuccess; an App42Exception is logged and then passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

final class RedeemRewardsThread
extends Thread{
  private final RewardService _rewardService;
  private final String _gameName;
  private final String _userName;
  private final String _rewardName;
  /**
   * Forwarded unchanged to the service; this class does not check that the amount is positive or
   * within any balance.
   */
  private final double _points;
  private final App42CallBack _callBack;

  RedeemRewardsThread(RewardService rewardService, String gameName, String userName, String rewardName, double points, App42CallBack callBack){
    this._rewardService = rewardService;
    this._gameName = gameName;
    this._userName = userName;
    this._rewardName = rewardName;
    this._points = points;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Reward obj = _rewardService.redeemRewards(_gameName,_userName,_rewardName,_points);
      _callBack.onSuccess(obj);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
