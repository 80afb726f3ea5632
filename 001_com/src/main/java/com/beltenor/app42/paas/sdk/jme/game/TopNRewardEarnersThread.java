/*
 * Gets the top N earners of one reward in a game on a separate thread. run passes the stored game
 * name, reward name and topN count to the reward service, sends the resulting Vector to onSuccess,
 * and on App42Exception logs the error and calls onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class TopNRewardEarnersThread
extends Thread{
  private final RewardService _rewardService;
  private final String _gameName;
  private final String _rewardName;
  /**
   * Boxed and passed through as-is, so a null or non-positive count reaches the service unchanged.
   */
  private final Integer _topN;
  private final App42CallBack _callBack;

  TopNRewardEarnersThread(RewardService rewardService, String gameName, String rewardName, Integer topN, App42CallBack callBack){
    this._rewardService = rewardService;
    this._gameName = gameName;
    this._rewardName = rewardName;
    this._topN = topN;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Vector vec = _rewardService.getTopNRewardEarners(_gameName,_rewardName,_topN);
      _callBack.onSuccess(vec);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
