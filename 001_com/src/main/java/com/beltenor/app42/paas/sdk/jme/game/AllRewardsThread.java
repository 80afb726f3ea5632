/*
 * Pages through all rewards on a worker thread, calling the reward service with the offset and
 * limit captured when the thread object was built and sending the resulting Vector to onSuccess,
 * or logging an App42Exception and passing it to onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class AllRewardsThread
extends Thread{
  private final RewardService _rewardService;
  /**
   * Boxed, so a null can be passed straight to the service; this class does no range check on
   * offset or limit.
   */
  private final Integer _offset;
  private final Integer _limit;
  private final App42CallBack _callBack;

  AllRewardsThread(RewardService rewardService, Integer offset, Integer limit, App42CallBack callBack){
    this._rewardService = rewardService;
    this._offset = offset;
    this._limit = limit;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Vector vec = _rewardService.getAllRewards(_offset,_limit);
      _callBack.onSuccess(vec);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
