/*
 * Reacts to a named event by asking InAppManager which active campaigns subscribe to it, then
 * turns the first campaign whose message JSON passes its checks and has a known type into a typed
 * message object and hands it back to InAppManager for display. Campaign lists and message JSON
 * both come from InAppManager's loaded config, so nothing is shown before that config exists.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.data.AlertData;
import com.beltenor.app42.iam.data.CustomDialogData;
import com.beltenor.app42.iam.data.InAppData;
import com.beltenor.app42.iam.data.SurveyData;
import com.beltenor.app42.iam.utils.IAMConstants;
import com.beltenor.app42.iam.utils.IAMType;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObserver extends App42EventObserver {

	public EventObserver(App42API app42api) {
		super(app42api);
	}

	@Override
	public void notifyObserver(String eventName) {
		try {
			ArrayList<String> campaignList = InAppManager
					.getActiveCampaigns(eventName);
			// A null list means no config is loaded, the event has no subscribers, or no campaign
			// is active yet; an empty list means none of the subscribed campaigns is active.
			if (campaignList == null || campaignList.size() == 0)
				return;
			// Show only the first campaign that has displayable data
			for (String campaignName : campaignList) {
				App42Log.debug("Event has been occured--" + eventName);
				JSONObject eventName_json = InAppManager
						.getInAppData(campaignName);
				if (eventName_json != null) {
					App42Log.debug("Event JSOn--" + eventName_json.toString());
					InAppData data = getInAppdata(
							eventName_json.optString(IAMConstants.Type
									.getKey()), eventName_json);
					// An unrecognised type yields null, so the loop moves on to the next campaign
					// instead of stopping.
					if (data == null)
						continue;
					InAppManager.showInAppMessage(data);
					break;
				}
			}
		} catch (Exception e) {
			// Any exception from lookup, casting or parsing is swallowed here and only logged as
			// if no campaigns existed.
			App42Log.info("No Campaigns are found");
		}
	}

	private InAppData getInAppdata(String eventType, JSONObject data) throws JSONException {
		System.out.println(eventType);
		System.out.println(IAMType.Survey.getType());
		System.out.println(data);
		// A missing type key gives an empty string from optString, which matches no branch and
		// returns null. Interstitial, Confirmation and Alert are matched case-sensitively, Survey
		// ignoring case.
		if(eventType.equals(IAMType.Interstitial.getType())){
			InAppData customDialogData = new CustomDialogData(data);
			return customDialogData;
		}else if(eventType.equals(IAMType.Confirmation.getType()) || eventType.equals(IAMType.Alert.getType())){
			InAppData alertData = new AlertData(data);
			return alertData;
		}else if(eventType.equalsIgnoreCase(IAMType.Survey.getType())){
			InAppData surveyData = new SurveyData(data);
			return surveyData;
		}else{
			return null;
		}
	}

}
