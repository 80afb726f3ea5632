/*
 * Receives named events, first pays any referral rewards the virality config defines for the
 * event, then shows the first in-app campaign that subscribes to the event and passes its date,
 * install and frequency checks. Referral payouts are tracked by a two-character binary earn status
 * kept in InAppPreferences. The low digit marks the friend side as paid, the high digit marks the
 * referrer side, and "11" means both are paid. earnForAllUser runs before the two per-side calls,
 * so once it pays, the status is already "11" and they do nothing. Referral info is fetched from
 * the virality service once and afterwards read from preferences.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.AlertData;
import com.beltenor.app42.iam.model.CustomDialogData;
import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.model.SurveyData;
import com.beltenor.app42.iam.utils.InAppDefines;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.RewardRule;
import com.beltenor.app42.virality.model.Defines;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObserver extends App42EventObserver
{


	/**
	 * Earn status with both bits set; isReadyToEarn refuses every side once the status equals it.
	 */
	private final String	AllUserEarn	= "11";

	public EventObserver(App42API app42Api)
	{
		super(app42Api);
	}

	public void notifyObserver(String eventName)
	{
		try
		{
			// Virality runs before the campaign lookup and gets the event name unchanged; only
			// checkForVirality trims it, and only for matching reward rules.
			checkForVirality(eventName);
			// Null and empty both mean that no campaign subscribed to this event is currently
			// active; the loop below covers only the non-empty case.
			ArrayList<String> campaignList = InAppManager.getActiveCampaigns(eventName);
			if (campaignList == null || campaignList.size() == 0)
			{
				return;
			}
			for (String campaign : campaignList)
			{
				App42Log.debug("Event has been occured--" + eventName);
				// Null when the campaign is outside its date range or fails its install properties
				// or frequency check, so the next subscribed campaign is tried.
				JSONObject eventJson = InAppManager.getInAppData(campaign);
				if (eventJson == null)
				{
					continue;
				}
				App42Log.debug("Event JSOn--" + eventJson.toString());

				InAppData data = getInAppdata(eventJson.optString(InAppDefines.InAppConstants.Type.getKey()), eventJson);
				if (data == null)
				{
					continue;
				}
				App42CampaignAPI.getInstance().notifyClient(data, data.getInAppType());
				// At most one campaign is shown per event: the first in subscription order that
				// yields data of a known type.
				break;
			}
		}
		catch (Exception e)
		{
			App42Log.info("No Campaigns are found");
		}
	}

	private void earnReferralPoints(final String eventName)
	{
		if (App42API.appContext == null)
		{
			return;
		}
		String myRefInfo = InAppPreferences.instance().getMyReferralInfo();
		// Only the first rewarded event needs the network lookup; its result is cached, so later
		// events parse the stored JSON instead.
		if (myRefInfo == null)
		{
			ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
			viralityService.getMyReferral(new App42CallBack()
			{

				public void onSuccess(Object response)
				{
					RewardsPoint info = (RewardsPoint) response;
					InAppPreferences.instance().saveMyReferralInfo(info, false);
					eardFriendReferrerAward(eventName, info.getCampaignName(), info.getUserName());
				}

				public void onException(Exception ex)
				{
					App42Log.debug("App42 Exception" + ex.getMessage());
				}
			});
		}
		else
		{

			try
			{
				RewardsPoint info = ViralityUtil.convertToInfo(myRefInfo);
				eardFriendReferrerAward(eventName, info.getCampaignName(), info.getUserName());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void checkForVirality(String eventName)
	{

		if (App42CampaignAPI.isViralityAvailable())
		{
			// A suffix after the last hyphen is dropped, e.g. "purchase-3" becomes "purchase"; a
			// hyphen at index 0 leaves the name unchanged.
			int index = eventName.lastIndexOf('-');
			if (index > 0)
			{
				eventName = eventName.substring(0, index);
			}
			earnReferralPoints(eventName);
		}
	}

	private void eardFriendReferrerAward(String eventName, String campName, String frindId)
	{

		// Order matters: a successful all-users payout sets the status to "11", which makes both
		// following calls return without paying. The friend side is the logged-in user with bit 0,
		// and the referrer side is the user name from the referral info with bit 1.
		earnForAllUser(eventName, campName, frindId);
		earnForUser(eventName, Defines.ReferWhom.Friend, campName, App42API.getLoggedInUser(), 0);
		earnForUser(eventName, Defines.ReferWhom.Referrer, campName, frindId, 1);
	}

	private void earnForUser(String eventName, Defines.ReferWhom whom, String campName, String userId, int indexVal)
	{
		try
		{
			String refBinary = InAppPreferences.instance().gerReferBinary();
			if (isReadyToEarn(refBinary, whom))
			{						
				RewardRule rule = InAppManager.getWhomRewardRuleIfExist(eventName, whom.toString(), campName);
				if (rule != null)
				{
					earnReward(rule, campName, userId, 1 << indexVal);
					// The status is marked paid as soon as the request is sent, not on success; a
					// failure in earnReward clears the bit again.
					InAppPreferences.instance().updateEarnStatusOnInstall(getUpdateBinary(refBinary, whom));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private boolean isReadyToEarn(String refStr, Defines.ReferWhom whom)
	{
		// refStr must hold only the digits 0 and 1: "00" is 0, "01" is 1, "10" is 2 and "11" is 3.
		int refInt = Integer.parseInt(refStr, 2); // Number apearing the base
													// 2.
		if (refInt == 3)
		{
			return false;
		}
		else if (refInt == 0)
		{
			return true;
		}
		else if (whom == Defines.ReferWhom.Referrer && refInt == 1)
		{
			return true;
		}
		else if (whom == Defines.ReferWhom.Friend && refInt == 2)
		{
			return true;
		}
		return false;
	}

	private String getUpdateBinary(String refStr, Defines.ReferWhom whom)
	{
		if (whom == Defines.ReferWhom.Friend)
		{
			if (refStr.equals("00"))
			{
				return "01";
			}
			else
			{
				// Only "10" reaches here, because isReadyToEarn lets the friend through only on
				// "00" or "10"; setting the friend bit then gives "11".
				return AllUserEarn;
			}
		}
		else if (whom == Defines.ReferWhom.Referrer)
		{
			if (refStr.equals("00"))
			{
				return "10";
			}
			else
			{
				return AllUserEarn;
			}
		}
		return refStr;
	}

	private void earnForAllUser(String eventName, String campName, String frindId)
	{

		try
		{
			String refStr = InAppPreferences.instance().gerReferBinary();
			// Pays both users only when neither side has earned yet and an AllUsers rule exists;
			// without that rule the status stays "00" and the per-side rules apply.
			if (refStr.equals("00"))
			{
				RewardRule rule = InAppManager.getWhomRewardRuleIfExist(eventName,
						Defines.ReferWhom.AllUsers.toString(), campName);
				if (rule != null)
				{
					// earnBits 3 makes a failure of either request clear both bits.
					earnReward(rule, campName, App42API.getLoggedInUser(), 3);
					earnReward(rule, campName, frindId, 3);
					InAppPreferences.instance().updateEarnStatusOnInstall(AllUserEarn);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void earnReward(RewardRule rule, String campName, String userId, final int earnBits)
	{
		if (rule == null || userId == null || campName == null)
		{
			return;
		}
		// The occurrence is stored before the request and whatever it returns. A failed request
		// clears earnBits (1 friend, 2 referrer, 3 both) from the earn status again, so a later
		// event pays that side then.
		InAppPreferences.instance().saveOccurences(campName);
		ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
		viralityService.earnRewardForUser(userId, rule.getRewardPoints(), rule.getUnit(), campName,
				new App42CallBack()
				{

					public void onSuccess(Object response)
					{

					}

					public void onException(Exception ex)
					{
						// Example: status "11" with earnBits 2 gives 3 & ~2 = 1, written back as
						// "0" + "1" = "01", so only the referrer is unpaid again.
						int refInt = Integer.parseInt(InAppPreferences.instance().gerReferBinary(), 2) & ~earnBits;
						InAppPreferences.instance().updateEarnStatusOnInstall((refInt >> 1) + "" + (refInt & 1));
					}
				});
	}

	private InAppData getInAppdata(String type, JSONObject eventJson) throws JSONException
	{

		// Interstitial and Custom both map to CustomDialogData. Interstitial, Confirmation and
		// Alert are matched case-sensitively; Survey and Custom are matched ignoring case. Any
		// other type returns null, which notifyObserver skips.
		if (type.equals(InAppDefines.InAppType.Interstitial.getType()))
		{
			return new CustomDialogData(eventJson);
		}
		else if (type.equals(InAppDefines.InAppType.Confirmation.getType())
				|| type.equals(InAppDefines.InAppType.Alert.getType()))
		{
			return new AlertData(eventJson);
		}
		else if (type.equalsIgnoreCase(InAppDefines.InAppType.Survey.getType()))
		{
			return new SurveyData(eventJson);
		}
		else if (type.equalsIgnoreCase(InAppDefines.InAppType.Custom.getType()))
		{
			return new CustomDialogData(eventJson);
		}
		return null;
	}

}
