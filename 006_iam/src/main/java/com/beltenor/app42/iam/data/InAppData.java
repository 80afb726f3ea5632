/*
 * Parses the fields shared by every in-app message JSON object: the click action, the campaign
 * name, the message type and, for non-alert types, a cancel action. Subclasses call this
 * constructor first and then read their own content.
 */
package com.beltenor.app42.iam.data;

import com.beltenor.app42.iam.utils.IAMConstants;
import com.beltenor.app42.iam.utils.IAMType;

import org.json.JSONObject;

public class InAppData {

	private App42Action action;
	private App42Action cancelAction;
	private String campName;

	private IAMType iamType;

	public App42Action getCancelAction() {
		return cancelAction;
	}

	public IAMType getIAMType() {
		return iamType;
	}
	public String getCampName() {
		return campName;
	}
	public App42Action getAction() {
		return action;
	}

	/**
	 * A null object leaves every field null instead of failing, so rejecting it is left to
	 * subclasses.
	 */
	public InAppData(JSONObject msgJson)
	{
		if(msgJson == null)
		{
			return;
		}

		JSONObject clickJson = msgJson.optJSONObject(IAMConstants.Action.getKey());
		if(clickJson != null)
		{
			action = new App42Action(clickJson);
		}

		campName = msgJson.optString(IAMConstants.CampaignName.getKey());
		iamType = IAMType.getByValue(msgJson.optString(IAMConstants.Type.getKey()));
		// Alert messages never get a cancel action, even when the JSON carries a cancel object.
		if(iamType != IAMType.Alert)
		{
			JSONObject cancelJson = msgJson.optJSONObject(IAMConstants.Cancel.getKey());
			if(cancelJson != null)
			{
				cancelAction = new App42Action(cancelJson);
			}
		}
	}
}
