package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rewards of games, and the points users earn and redeem of them; redeeming more points than a
 * user holds fails. Every method has an asynchronous form that takes an App42CallBack last.
 */
public class RewardService extends App42Service {

	public RewardService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** Creates the reward rewardName of the game gameName; reward names are unique in an app. */
	public Reward createReward(String gameName, String rewardName) {
		return new Reward(call("POST", "reward", null, new JSONObject().put("gameName", gameName).put("name", rewardName)));
	}

	public Reward getRewardByName(String rewardName) {
		return new Reward(call("GET", "reward/" + encode(rewardName), null, null));
	}

	/** A Vector of Reward, limit of them from offset on. */
	public Vector getAllRewards(Integer offset, Integer limit) {
		return Reward.list(call("GET", "reward", param(param(new Hashtable(), "offset", offset), "max", limit), null));
	}

	public App42Response getAllRewardsCount() {
		return new App42Response(call("GET", "reward/count", null, null));
	}

	/** Answers the points the user now holds of the reward. */
	public Reward earnRewards(String gameName, String userName, String rewardName, double points) {
		return points(gameName, "earn", userName, rewardName, points);
	}

	/** Answers the points the user now holds of the reward; fails if the user holds fewer than points. */
	public Reward redeemRewards(String gameName, String userName, String rewardName, double points) {
		return points(gameName, "redeem", userName, rewardName, points);
	}

	/** A Vector of Reward: each earning (points > 0) and redeeming (points < 0) of the user, oldest first. */
	public Vector getAllRewardsByUser(String gameName, String userName) {
		return Reward.list(call("GET", path(gameName, ""), param(new Hashtable(), "userName", userName), null));
	}

	/** A Vector of Reward: the points the user holds of each reward of the game. */
	public Vector getGameRewardPointsForUser(String gameName, String userName) {
		return Reward.list(call("GET", path(gameName, "/points"), param(new Hashtable(), "userName", userName), null));
	}

	/** A Vector of Reward: the topN users holding most points of the reward, ranked. */
	public Vector getTopNRewardEarners(String gameName, String rewardName, Integer topN) {
		return Reward.list(call("GET", path(gameName, "/top"), param(param(new Hashtable(), "name", rewardName), "max", topN), null));
	}

	/** A Vector of Reward: the users of userList ranked by the points they hold of the reward. */
	public Vector getTopNRewardEarnersByGroup(String gameName, String rewardName, Vector userList) {
		return Reward.list(call("GET", path(gameName, "/top"),
				param(param(new Hashtable(), "name", rewardName), "users", new JSONArray(userList)), null));
	}

	private Reward points(String gameName, String action, String userName, String rewardName, double points) {
		return new Reward(call("POST", path(gameName, "/" + action), null,
				new JSONObject().put("userName", userName).put("name", rewardName).put("points", points)));
	}

	private static String path(String gameName, String rest) {
		return "game/" + encode(gameName) + "/reward" + rest;
	}

	public void createReward(String gameName, String rewardName, App42CallBack callBack) {
		new CreateRewardThread(this, gameName, rewardName, callBack).start();
	}

	public void getRewardByName(String rewardName, App42CallBack callBack) {
		new RewardByNameThread(this, rewardName, callBack).start();
	}

	public void getAllRewards(Integer offset, Integer limit, App42CallBack callBack) {
		new AllRewardsThread(this, offset, limit, callBack).start();
	}

	public void getAllRewardsCount(App42CallBack callBack) {
		new AllRewardsCountThread(this, callBack).start();
	}

	public void earnRewards(String gameName, String userName, String rewardName, double points, App42CallBack callBack) {
		new EarnRewardsThread(this, gameName, userName, rewardName, points, callBack).start();
	}

	public void redeemRewards(String gameName, String userName, String rewardName, double points, App42CallBack callBack) {
		new RedeemRewardsThread(this, gameName, userName, rewardName, points, callBack).start();
	}

	public void getAllRewardsByUser(String gameName, String userName, App42CallBack callBack) {
		new AllRewardsByUserThread(this, gameName, userName, callBack).start();
	}

	public void getGameRewardPointsForUser(String gameName, String userName, App42CallBack callBack) {
		new GameRewardPointsForUserThread(this, gameName, userName, callBack).start();
	}

	public void getTopNRewardEarners(String gameName, String rewardName, Integer topN, App42CallBack callBack) {
		new TopNRewardEarnersThread(this, gameName, rewardName, topN, callBack).start();
	}

	public void getTopNRewardEarnersByGroup(String gameName, String rewardName, Vector userList, App42CallBack callBack) {
		new TopNRewardEarnersByGroupThread(this, gameName, rewardName, userList, callBack).start();
	}
}
