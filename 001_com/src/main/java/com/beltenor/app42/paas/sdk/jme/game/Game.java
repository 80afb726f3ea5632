/*
 * Turns a JSON answer into a Game whose response fields come from App42Response and whose scores
 * become Score objects, in array order. list does the same for each entry of a games array.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game: its name, description and the scores a call answered.
 */
public class Game extends App42Response {

	private final String name;

	private final String description;

	private final Vector scoreList = new Vector();

	public Game(JSONObject json) {
		super(json);
		// optString with a null default leaves the field null when the key is absent.
		name = json.optString("name", null);
		description = json.optString("description", null);
		JSONArray scores = json.optJSONArray("scores");
		// A missing scores array leaves scoreList empty rather than failing.
		for (int i = 0; scores != null && i < scores.length(); i++) {
			scoreList.addElement(new Score(scores.getJSONObject(i)));
		}
	}

	/** The games of a list answer. */
	static Vector list(JSONObject json) {
		Vector list = new Vector();
		JSONArray games = json.getJSONArray("games");
		for (int i = 0; i < games.length(); i++) {
			// Each element is given success true in place before parsing, so every listed Game
			// reports success whatever the entry held; a missing games key throws JSONException.
			list.addElement(new Game(games.getJSONObject(i).put("success", true)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the Vector itself, so a caller's changes show in this Game.
	 */
	public Vector getScoreList() {
		return scoreList;
	}

	/**
	 * One score of a user; rank is its place on a board (0 where the call ranks nothing).
	 */
	public static class Score {

		private final String scoreId;

		private final String userName;

		private final Double value;

		private final int rank;

		private final Date createdOn;

		Score(JSONObject json) {
			scoreId = json.optString("scoreId", null);
			userName = json.optString("userName", null);
			// getDouble throws JSONException when value is missing or not numeric; that happens
			// after App42Service.call has returned, so call's handlers do not turn it into
			// App42Exception.
			value = new Double(json.getDouble("value"));
			rank = json.optInt("rank");
			// A missing createdOn gives the epoch (0 ms), never null.
			createdOn = new Date(json.optLong("createdOn"));
		}

		public String getScoreId() {
			return scoreId;
		}

		public String getUserName() {
			return userName;
		}

		public Double getValue() {
			return value;
		}

		public int getRank() {
			return rank;
		}

		public Date getCreatedOn() {
			return createdOn;
		}
	}
}
