/*
 * Reads one social share action from a JSON object, using keys from InAppConstants, and exposes
 * the values through getters. All fields are set once in the constructor and never change
 * afterwards.
 */
package com.beltenor.app42.virality.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;

import org.json.JSONObject;

public class SocialAction {

	private String appName;
	private String title;
	private String message;
	private String imageURl;
	private String subject;
	
	public String getSubject(){
		return subject;
	}
	
	public SocialAction(JSONObject socialJson) {
		appName = socialJson.optString(InAppConstants.Type.getKey());
		// A missing key yields an empty string rather than null, so callers need no null checks on
		// these fields.
		title = socialJson.optString(InAppConstants.Title.getKey(),"");
		message = socialJson.optString(InAppConstants.Message.getKey(),"");
		subject = socialJson.optString(InAppConstants.Subject.getKey(),"");
		imageURl = socialJson.optString(InAppConstants.URL.getKey(),"");
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getImageURl() {
		return imageURl;
	}

	public String getAppName() {
		return appName;
	}
}
