package com.beltenor.app42.virality.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward rule of a virality campaign: the event that pays, whom it pays (Friend, Referrer or
 * AllUsers, spaces dropped so "All Users" matches), how many points and in which unit.
 */
public class RewardRule {
	private final String eventName;
	private final String whom;
	private final long rewardPoints;
	private final String unit;

	public RewardRule(JSONObject ruleJson) throws JSONException {
		eventName = ruleJson.getString("eventName");
		whom = ruleJson.getString(Defines.WhomType).replace(" ", "");
		rewardPoints = ruleJson.getLong("rewardPoints");
		unit = ruleJson.optString(Defines.Unit, Defines.RewardUnit.USD.toString());
	}

	public String getEventName() {
		return eventName;
	}

	public String getWhom() {
		return whom;
	}

	public long getRewardPoints() {
		return rewardPoints;
	}

	public String getUnit() {
		return unit;
	}
}
