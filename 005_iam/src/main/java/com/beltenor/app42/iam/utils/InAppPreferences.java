package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton over the app42Analytics SharedPreferences file. App42API.appContext must be set before
 * the first instance() call, otherwise the preferences field stays null for the process.
 */
public class InAppPreferences {

	private static InAppPreferences mInstance = null;
	private SharedPreferences mApp42Preference;
	private final String PrefName = "app42Analytics";
	private final String UserProperties = "app42UserProperties";
	private final String CampPrefix = "app42Camp_";
	public static final String LastOccuranceTime = "app42_startTime";
	public static final String Occurence = "app42_occurances";
	private final String ConfigRefreshTime = "config_fetch_time";
	private final String ConfigFetchTime = "lastConfigUpdate";
	private final long OneHour = 60 * 60 * 1000;
	private final String KeyLocCountry = "countryCode";
	private final String KeyLocCity = "city";
	private final String existsCampaigns = "exists_campaigns";

	/** Private constructor of preference */
	private InAppPreferences() {
		// The instance is built once, so a context set later is never picked up.
		if (App42API.appContext != null) {
			mApp42Preference = App42API.appContext.getSharedPreferences(
					PrefName, Context.MODE_PRIVATE);
		}
	}

	/** Double checked locking singleton access */
	public static InAppPreferences instance() {
		if (null == mInstance) {
			synchronized (InAppPreferences.class) {
				if (null == mInstance) {
					mInstance = new InAppPreferences();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Get UserProperties saved by user
	 */
	public JSONObject getUserProps() {
		// Missing and unparseable JSON both give null.
		JSONObject userProps = null;
		String oldProperties = mApp42Preference.getString(UserProperties, null);
		try {
			userProps = oldProperties == null ? null : new JSONObject(
					oldProperties);
		} catch (JSONException e) {

		}
		return userProps;
	}

	/**
	 * Save FetchTime for config and version
	 *
	 * @param version
	 * @return boolean status
	 */
	public boolean saveFetchTimeAndVersion(String version) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(InAppConstants.Version.getKey(), version);
		// Records the time of this save as the last fetch time.
		editor.putLong(ConfigFetchTime, InAppUtils.getCurrentUTCTime());
		return editor.commit();
	}

	/**
	 * Save configurable sync time for user by admin
	 * 
	 * @return boolean
	 */
	public boolean saveConfigRefreshTime(long timeStamp) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Writes only when the value changed, but commit still runs and its result is returned.
		if (getConfigRefreshTime() != timeStamp)
			editor.putLong(ConfigRefreshTime, timeStamp);
		return editor.commit();
	}
	/**
	 * Get Configurable Sync time for user by admin
	 * 
	 * @return long
	 */
	public long getConfigRefreshTime() {
		// The default is OneHour, 60 * 60 * 1000 = 3600000 ms.
		return mApp42Preference.getLong(ConfigRefreshTime, OneHour);
	}

	/**
	 * Get Last Sync Time
	 * 
	 * @return long
	 */
	public long getConfigFetchTime() {
		// With no saved fetch this returns the current time, so the time since the last fetch
		// reads as zero.
		return mApp42Preference.getLong(ConfigFetchTime,InAppUtils.getCurrentUTCTime());
	}

	/** Sync @Location with shared Preferences */
	public boolean saveMyGPSLocation(Address address) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Values are stored as Address returns them; getLocality and getCountryCode can be null.
		editor.putString(KeyLocCity, address.getLocality());
		editor.putString(KeyLocCountry, address.getCountryCode());
		return editor.commit();
	}

	/** Sync @Location with shared Preferences */
	public boolean saveMyIPsLocation(JSONObject address) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Missing keys are stored as empty strings, matching the getters' defaults.
		editor.putString(KeyLocCity, address.optString(KeyLocCity, ""));
		editor.putString(KeyLocCountry,
				address.optString(KeyLocCountry, ""));
		return editor.commit();
	}

	/** Get city value with shared Preferences */
	public String getLocationCity() {
		return mApp42Preference.getString(KeyLocCity, "");
	}

	/** Get country value with shared Preferences */
	public String getLocationCountry() {
		return mApp42Preference.getString(KeyLocCountry, "");
	}

	/**
	 * Get created Occurrence for current campaign
	 * 
	 * @param campaignName
	 */
	public JSONObject getOccurenceProps(String campaignName) {
		JSONObject propsJson = null;
		// Each campaign's counters live under CampPrefix plus the campaign name, e.g.
		// app42Camp_promo. Unparseable JSON gives null.
		String occurencesProps = mApp42Preference.getString(CampPrefix
				+ campaignName, null);
		try {
			propsJson = occurencesProps == null ? null : new JSONObject(
					occurencesProps);
		} catch (JSONException e) {

		}
		return propsJson;
	}

	/**
	 * saves number of occurrence, also time of 1st occurrence
	 * @param propsJson
	 * @param campaignName
	 */
	private void updateOccurencesJson(JSONObject propsJson, String campaignName)
			throws JSONException {
		// The start time is stamped only when counting restarts from zero, e.g. after
		// recycleCampaign; later occurrences keep it.
		int lastOccurances = propsJson.optInt(Occurence, 0);
		if (lastOccurances == 0)
			propsJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());

		// Pre-increment stores the new count, e.g. 2 becomes 3.
		propsJson.put(Occurence, ++lastOccurances);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, propsJson.toString());
		editor.commit();
	}

	private void saveNewJson(String campaignName) throws JSONException {
		// First occurrence: the count starts at 1 with the current time.
		JSONObject campJson = new JSONObject();
		campJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());
		campJson.put(Occurence, 1);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, campJson.toString());
		editor.commit();
	}

	/**
	 * Resets occurrence count and start time of the campaign
	 * 
	 * @param olderJson
	 * @param campaignName
	 */
	public void recycleCampaign(JSONObject olderJson, String campaignName) {
		try {
			// olderJson itself is modified in place before being saved.
			olderJson.put(Occurence, 0);
			olderJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());
			SharedPreferences.Editor editor = mApp42Preference.edit();
			editor.putString(CampPrefix + campaignName, olderJson.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the referrer and marks the install as done by referral
	 * @param referrerVal
	 * @return
	 */
	public boolean saveReferralDetails(String referrerVal) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(Defines.Referrer, referrerVal);
		// A referred install starts at "00"; without a referral gerReferBinary returns "11".
		editor.putString(Defines.EarnStatus, Defines.ReferInstall);
		editor.putBoolean(Defines.IsInstallByRefer, true);
		return editor.commit();
	}

	/**
	 * Get the binary earn status string
	 * 
	 * @return
	 */
	public String gerReferBinary() {
		return mApp42Preference.getString(Defines.EarnStatus, Defines.NotReferIntsall);
	}

	/**
	 * Whether the install came through a referral
	 * @return
	 */
	public boolean isInstallByRefer() {
		return mApp42Preference.getBoolean(Defines.IsInstallByRefer, false);
	}

	/**
	 * Update binary string as earned something from referrer
	 * @param earnStr
	 * @return
	 */
	public boolean updateEarnStatusOnInstall(String earnStr) {
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Replaces the whole status string; the caller builds it.
		editor.putString(Defines.EarnStatus, earnStr);
		return editor.commit();
	}

	/**
	 * Saves referral info, optionally marking the install referral event as fired
	 * @param rewardInfo
	 * @param isUpdateInstallFire
	 */
	public void saveMyReferralInfo(RewardsPoint rewardInfo,
			boolean isUpdateInstallFire) {
		try {
			// If getReferralJson throws, nothing is committed, including the fired flag.
			SharedPreferences.Editor editor = mApp42Preference.edit();
			editor.putString(Defines.ReferrralInfo,
					ViralityUtil.getReferralJson(rewardInfo));
			// This class only ever sets the flag to true, never back to false.
			if (isUpdateInstallFire) {
				editor.putBoolean(Defines.IsInstallRefferedFilre, true);
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the status of install referral event
	 * @return
	 */
	public boolean isInstallReferralEventFired() {
		return mApp42Preference.getBoolean(Defines.IsInstallRefferedFilre, false);
	}

	/**
	 * Get the saved referral and reward information
	 * @return
	 */
	public String getMyReferralInfo() {
		return mApp42Preference.getString(Defines.ReferrralInfo, null);
	}

	/**
	 * Save occurrence fetched from preference
	 * @param campaignName
	 */
	public void saveOccurences(String campaignName) {
		JSONObject propsJson = null;
		try {
			String occurencesProps = mApp42Preference.getString(CampPrefix
					+ campaignName, null);
			// An existing record is incremented and a missing one is created with count 1. An
			// unparseable stored record throws JSONException, which is printed, and the count is
			// left unchanged.
			if (occurencesProps != null) {
				propsJson = new JSONObject(occurencesProps);
				updateOccurencesJson(propsJson, campaignName);
			} else {
				saveNewJson(campaignName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
