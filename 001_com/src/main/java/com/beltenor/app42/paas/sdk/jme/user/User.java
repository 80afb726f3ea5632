/*
 * Holds one user account read from a JSON answer, and turns list answers into Vectors of User.
 * Profile is both read from JSON and written back to JSON for profile updates and profile
 * searches.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user account: name, email, roles, lock state, profile, and the session id that
 * authenticate answers.
 */
public class User extends App42Response {

	private String userName;

	private String email;

	private String sessionId;

	private boolean accountLocked;

	private final Vector roleList = new Vector();

	private Profile profile;

	public User() {
	}

	/**
	 * Absent string keys become null, not "", because of the null default; a missing "locked" key
	 * leaves the account unlocked.
	 */
	public User(JSONObject json) {
		super(json);
		userName = json.optString("userName", null);
		email = json.optString("email", null);
		sessionId = json.optString("sessionId", null);
		accountLocked = json.optBoolean("locked");
		JSONArray roles = json.optJSONArray("roles");
		// A missing "roles" array is treated like an empty one, so roleList is never null.
		for (int i = 0; roles != null && i < roles.length(); i++) {
			roleList.addElement(roles.getString(i));
		}
		JSONObject p = json.optJSONObject("profile");
		// Profile stays null when the answer has no "profile" object.
		profile = p == null ? null : new Profile(p);
	}

	/** The users of a list answer. */
	static Vector list(JSONObject json) {
		Vector list = new Vector();
		// getJSONArray throws if the answer has no "users" array, so this is only for list
		// answers.
		JSONArray users = json.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			// Each entry is a bare user object, so "success" is set to true on it in place before
			// it goes to the same constructor as a whole answer.
			list.addElement(new User(users.getJSONObject(i).put("success", true)));
		}
		return list;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isAccountLocked() {
		return accountLocked;
	}

	/**
	 * Returns the live list, not a copy: adding to it changes this User.
	 */
	public Vector getRoleList() {
		return roleList;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * createOrUpdateProfile calls toJSON on this value, so it must be non-null before that call.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * The profile of a user; a search by profile matches the fields that are set.
	 */
	public static class Profile {

		private String firstName;

		private String lastName;

		private String sex;

		private String mobile;

		private String city;

		private String country;

		public Profile() {
		}

		Profile(JSONObject json) {
			firstName = json.optString("firstName", null);
			lastName = json.optString("lastName", null);
			sex = json.optString("sex", null);
			mobile = json.optString("mobile", null);
			city = json.optString("city", null);
			country = json.optString("country", null);
		}

		/**
		 * org.json drops a key whose value is null, so unset fields are left out; a Profile with
		 * only city set yields {"city": ...}.
		 */
		JSONObject toJSON() {
			return new JSONObject().put("firstName", firstName).put("lastName", lastName).put("sex", sex)
					.put("mobile", mobile).put("city", city).put("country", country);
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}
	}
}
