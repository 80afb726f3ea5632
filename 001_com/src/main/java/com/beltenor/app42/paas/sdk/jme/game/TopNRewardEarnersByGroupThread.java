/*
 * Requests the top reward earners for a game within a group, on a worker thread. The game name,
 * group name and reward filter Vector are kept from construction and given to the service in run;
 * the resulting Vector goes to onSuccess, and an App42Exception is logged then sent to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Vector;

final class TopNRewardEarnersByGroupThread
extends Thread{
  private final RewardService _rewardService;
  private final String _gameName;
  private final String _groupName;
  /**
   * Stored by reference without copying, so if the caller alters this Vector before run executes,
   * the service call sees the altered contents.
   */
  private final Vector _rewardFilter;
  private final App42CallBack _callBack;

  TopNRewardEarnersByGroupThread(RewardService rewardService, String gameName, String groupName, Vector rewardFilter, App42CallBack callBack){
    this._rewardService = rewardService;
    this._gameName = gameName;
    this._groupName = groupName;
    this._rewardFilter = rewardFilter;
    this._callBack = callBack;
  }
  public final void run(){
    try {
      Vector vec = _rewardService.getTopNRewardEarnersByGroup(_gameName,_groupName,_rewardFilter);
      _callBack.onSuccess(vec);
    } catch (App42Exception ex) {
      App42Log.error(" Exception :"+ex);
      _callBack.onException(ex);
    }
  }

}
