package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A reward; with a user, the points of that user (earned, redeemed or held) and rank on a board.
 */
public class Reward extends App42Response {

	private final String name;

	private final String gameName;

	private final String userName;

	private final double points;

	private final int rank;

	public Reward(JSONObject json) {
		super(json);
		name = json.optString("name", null);
		gameName = json.optString("gameName", null);
		userName = json.optString("userName", null);
		points = json.optDouble("points", 0);
		rank = json.optInt("rank");
	}

	/** The rewards of a list answer. */
	static Vector list(JSONObject json) {
		Vector list = new Vector();
		JSONArray rewards = json.getJSONArray("rewards");
		for (int i = 0; i < rewards.length(); i++) {
			list.addElement(new Reward(rewards.getJSONObject(i).put("success", true)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getGameName() {
		return gameName;
	}

	public String getUserName() {
		return userName;
	}

	public double getPoints() {
		return points;
	}

	public int getRank() {
		return rank;
	}
}
