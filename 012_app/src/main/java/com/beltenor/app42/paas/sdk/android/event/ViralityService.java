/*
 * Wraps the cloud's virality endpoints; each public method does its work on the SDK's worker
 * through async and hands the result to the callback. The referral lookup first reads the stored
 * install referrer on the calling thread and sends it as a query value. The earn, redeem and
 * read-points calls all pass the cloud's answer through points, so their callback gets a
 * RewardsPoint holding the user's new total.
 */
package com.beltenor.app42.paas.sdk.android.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Virality: the app's referral campaigns, who referred this install, and reward points per user
 * and campaign. The reward calls answer a RewardsPoint holding the user's new total.
 */
public class ViralityService extends App42Service {

	/** Preferences file and key where the install referrer broadcast is kept. */
	private static final String PREFS = "app42Analytics";
	private static final String REFERRER = "referrer";

	public ViralityService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** onSuccess gets the configuration's JSON as text. */
	public void getViralityConfig(App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() {
				// IAMService.text drops the success flag, so the callback sees only the
				// configuration itself.
				return IAMService.text(ViralityService.this.call("GET", "virality/config", null, null));
			}
		}, callBack);
	}

	/** The referrer of this install (user, channel, campaign), found from the install's referrer string. */
	public void getMyReferral(App42CallBack callBack) {
		// Read before async, on the caller's thread; App42API.appContext must already be set, or
		// this line throws before any request is made.
		SharedPreferences prefs = App42API.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With no referrer stored, the empty string is what gets sent as the referrer query value.
		final String referrer = prefs.getString(REFERRER, "");
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				JSONObject answer = ViralityService.this.call("GET", "virality/referral", Collections.singletonMap("referrer", referrer), null);
				RewardsPoint info = new RewardsPoint();
				// userName and campaignName must be in the answer, or getString throws
				// JSONException; channelName may be missing and then becomes an empty string.
				info.setUserName(answer.getString("userName"));
				info.setChannel(answer.optString("channelName"));
				info.setCampaignName(answer.getString("campaignName"));
				return info;
			}
		}, callBack);
	}

	/**
	 * Earn and redeem differ only in the path step, virality/earn or virality/redeem, so both get
	 * the same body and answer handling.
	 */
	public void earnRewardForUser(String userName, long points, String unit, String campaignName, App42CallBack callBack) {
		reward("earn", userName, points, unit, campaignName, callBack);
	}

	public void redeemRewardForUser(String userName, long points, String unit, String campaignName, App42CallBack callBack) {
		reward("redeem", userName, points, unit, campaignName, callBack);
	}

	public void getRewardOfUser(final String userName, final String campaignName, App42CallBack callBack) {
		// Built on the caller's thread and read later by the worker; nothing changes it after
		// async is called.
		final Map<String, String> query = new HashMap<String, String>();
		query.put("userName", userName);
		query.put("campaignName", campaignName);
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				return points(ViralityService.this.call("GET", "virality/points", query, null));
			}
		}, callBack);
	}

	private void reward(final String step, final String userName, final long points, final String unit, final String campaignName,
			App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				JSONObject body = new JSONObject().put("userName", userName).put("points", points).put("unit", unit)
						.put("campaignName", campaignName);
				return points(ViralityService.this.call("POST", "virality/" + step, null, body));
			}
		}, callBack);
	}

	/**
	 * Example: {"userName":"ann","campaignName":"spring","points":120} gives points 120 and unit
	 * ""; channel stays null, since these answers are not read for one.
	 */
	private static RewardsPoint points(JSONObject answer) throws JSONException {
		RewardsPoint reward = new RewardsPoint();
		reward.setUserName(answer.getString("userName"));
		reward.setCampaignName(answer.getString("campaignName"));
		reward.setPoints(answer.getLong("points"));
		reward.setUnit(answer.optString("unit"));
		return reward;
	}
}
