/*
 * Parses one JSON answer from the social endpoints into a result object. The JSON goes to
 * App42Response first. Then userName and status are read when present, each entry of a friends
 * array becomes a Friends, and a profile object becomes a FacebookProfile. Absent keys leave null
 * fields or an empty friend list.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a social call answered: the user, the status posted, the Facebook friends or profile.
 */
public class Social extends App42Response {

	private final String userName;

	private final String status;

	private final Vector friendList = new Vector();

	private final FacebookProfile facebookProfile;

	public Social(JSONObject json) {
		super(json);
		userName = json.optString("userName", null);
		status = json.optString("status", null);
		JSONArray friends = json.optJSONArray("friends");
		// The null test sits in the loop condition, so a missing friends array runs the loop zero
		// times and the list stays empty.
		for (int i = 0; friends != null && i < friends.length(); i++) {
			friendList.addElement(new Friends(friends.getJSONObject(i)));
		}
		facebookProfile = json.has("profile") ? new FacebookProfile(json.getJSONObject("profile")) : null;
	}

	public String getUserName() {
		return userName;
	}

	public String getStatus() {
		return status;
	}

	/** A Vector of Social.Friends. */
	public Vector getFriendList() {
		// Returns the field itself, not a copy, so elements a caller adds or removes stay in this
		// Social.
		return friendList;
	}

	public FacebookProfile getFacebookProfile() {
		return facebookProfile;
	}

	/**
	 * A Facebook friend; installed tells whether the friend uses this app too.
	 */
	public static class Friends {

		private final String id;

		private final String name;

		private final String picture;

		private final boolean installed;

		Friends(JSONObject json) {
			// getString throws when id or name is absent, so one incomplete friend entry fails the
			// whole Social constructor.
			id = json.getString("id");
			name = json.getString("name");
			picture = json.optString("picture", null);
			// A missing installed key reads as false.
			installed = json.optBoolean("installed");
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicture() {
			return picture;
		}

		public boolean isInstalled() {
			return installed;
		}
	}

	/**
	 * The Facebook profile that an access token belongs to.
	 */
	public static class FacebookProfile {

		private final String id;

		private final String name;

		private final String picture;

		FacebookProfile(JSONObject json) {
			id = json.getString("id");
			name = json.getString("name");
			picture = json.optString("picture", null);
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicture() {
			return picture;
		}
	}
}
