/*
 * Helpers for the referral sharing flow. They map a configured app name to a Defines.SocialApp and
 * build a plain-text ACTION_SEND intent aimed at that app's package. They also append a referrer
 * parameter carrying campaign, device id and timestamp to the share link, and convert referral
 * reward data to and from JSON. Package lookups and the device id come from the Context passed in.
 */
package com.beltenor.app42.virality;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.virality.model.Defines;
import com.beltenor.app42.virality.model.RewardRule;
import com.beltenor.app42.virality.model.SocialAction;
import com.beltenor.app42.virality.model.SocialItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViralityUtil {
	/**
	 * A NameNotFoundException from getPackageInfo means the package is not installed.
	 */
	public static boolean isApplicationInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	/**
	 * Compares against each enum constant's toString, ignoring case; an unknown name returns null,
	 * and a null name throws.
	 */
	public static Defines.SocialApp getSocialApp(String appName) {
		if (appName.equalsIgnoreCase(Defines.SocialApp.FaceBook.toString())) {
			return Defines.SocialApp.FaceBook;
		} else if (appName.equalsIgnoreCase(Defines.SocialApp.WhatsApp.toString())) {
			return Defines.SocialApp.WhatsApp;
		} else if (appName.equalsIgnoreCase(Defines.SocialApp.Email.toString())) {
			return Defines.SocialApp.Email;
		} else if (appName.equalsIgnoreCase(Defines.SocialApp.Twitter.toString())) {
			return Defines.SocialApp.Twitter;
		}
		return null;
	}
	
	/**
	 * Standalone entry point that prints a blank line and then the lookup result for "email".
	 */
	public static void main(String[] ss) {
		System.out.println();
		System.out.println(getSocialApp("email"));
	}

	/**
	 * The subject extra is added only for Email; the target package comes from the item's
	 * SocialApp.
	 */
	public static Intent getChooserIntent(SocialItem socialItem, String linkUrl, Context context) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getMessageBody(socialItem.getSocialAction(), linkUrl));
		if(socialItem.getSocialApp().toString().equalsIgnoreCase(Defines.SocialApp.Email.toString())){
			
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,socialItem.getSocialAction().getSubject());
		}
		return getChooserIntent(shareIntent,socialItem.getSocialApp().getPackage(), context);
	}

	// Points the intent at the given package when one of its activities can handle it.
	private static Intent getChooserIntent(Intent intent, String packageName,Context context) {

		// If no resolved activity belongs to the package, the intent is returned without a
		// component, so the system chooses the handler.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				if (resolveInfo.activityInfo == null
						|| !packageName.equals(resolveInfo.activityInfo.packageName))
					continue;
				// The first matching activity of the package is used.
				intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
				break;
			}
		}
		return intent;
	}

	/**
	 * String.replace swaps every placeholder occurrence for the link. Without a placeholder, title
	 * "T" and message "M" give "T\nM\n\n" followed by the link.
	 */
	private static String getMessageBody(SocialAction socialAction, String linkUrl) {
		if (socialAction.getMessage().contains(Defines.ReplaceURL)) {
			String message = socialAction.getMessage().replace(Defines.ReplaceURL, linkUrl);
			return socialAction.getTitle() + "\n" + message;
		} else {
			return socialAction.getTitle() + "\n" + socialAction.getMessage() + "\n\n"
					+ linkUrl;
		}
	}

	/**
	 * "path" becomes "path?referrer=...", "path?a=1" becomes "path?a=1&referrer=...", and a link
	 * already ending in "?" or "&" is extended directly. The %3D and %26 escapes keep the whole
	 * referrer payload inside one query parameter; the campaign name and device id are inserted as
	 * given.
	 */
	public static String buildTinyUrl(String linkUrl, String campiagnName,
			String deviceId, long timeStamp) {
		if (!linkUrl.contains("?")) {
			linkUrl = linkUrl + "?";
		} else if (!linkUrl.endsWith("?") && !linkUrl.endsWith("&")) {
			linkUrl = linkUrl + "&";
		}
		String referProps = "utm_campaign%3D" + campiagnName + "%26utm_source%3Dgoogle"
				+ "%26device_id%3D" + deviceId + "%26time_stamp%3D" + timeStamp;
		linkUrl = linkUrl + "referrer=" + referProps;
		return linkUrl;
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID for this device and user.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Uses the first rule whose whom equals Referrer, ignoring case; an empty list or no such rule
	 * gives the generic text.
	 */
	public static String getRewardDescription(ArrayList<RewardRule> rewardRuleList, Defines.RewardUnit unit) {
		for (Iterator<RewardRule> iterator = rewardRuleList.iterator(); iterator.hasNext();) {
			RewardRule reward = iterator.next();
			if (reward.getWhom().equalsIgnoreCase(Defines.ReferWhom.Referrer.toString())) {
				return "Earn " + reward.getRewardPoints()
						+  " "+ unit.getSymbol() +" points by inviting" +  " your friends"+" through different channels";
			}
		}
		return "Earn reward points by inviting your friends";
	}

	/**
	 * Writes the three fields under the Defines key names; convertToInfo reads the same keys back.
	 */
	public static String getReferralJson(RewardsPoint reward) throws JSONException {
		JSONObject referral = new JSONObject()
			.put(Defines.ChannelName, reward.getChannel())
			.put(Defines.UserName, reward.getUserName())
			.put(Defines.CampaignName, reward.getCampaignName());
		return referral.toString();
	}

	/**
	 * Missing keys become empty strings rather than errors; input that is not valid JSON throws
	 * JSONException.
	 */
	public static RewardsPoint convertToInfo(String rewardStr) throws JSONException {
		JSONObject referral = new JSONObject(rewardStr);
		RewardsPoint reward = new RewardsPoint();
		reward.setCampaignName(referral.optString(Defines.CampaignName,""));
		reward.setChannel(referral.optString(Defines.ChannelName,""));
		reward.setUserName(referral.optString(Defines.UserName,""));
		return reward;
	}

	

}
