/*
 * Holds the in-app and virality campaign configurations as static JSON and answers queries about
 * them from the other classes in this package. Each configuration is loaded from a local file
 * while the file exists and has not expired; otherwise it is fetched from the service, parsed and
 * written to file. Either way, the campaigns listed under its priorities are then sent in an
 * eligibility request, and the answer is stored back into the same JSON under the ActiveCampaigns
 * key. Lookups filter campaigns by that list, their date range, install properties and frequency.
 * performActions runs the action a shown campaign asks for: tracking an event, running custom
 * code, running an A/B test or opening a URL.
 */
package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.app42.iam.model.App42Action;
import com.beltenor.app42.iam.utils.InAppDefines;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.app42.paas.sdk.android.event.IAMService;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.model.Defines;
import com.beltenor.app42.virality.model.RewardRule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppManager
{
	/**
	 * Activity used to open URLs; it is refreshed from App42Application whenever that has one.
	 */
	public static Activity	currentActivity				= null;
	private static final String TrackEvent="trackEvent";
	private static final String OpenUrl="openURL";
	private static final String CustomCode="customCode";
	private static final String AbTest="abTest";

	/**
	 * In-app config: campaign objects keyed by name plus the Priorties, SubscribedEvents,
	 * Downloads and Version entries, and ActiveCampaigns once eligibility answers. It is null
	 * until a load succeeds.
	 */
	private static JSONObject	inppConfigJson				= null;
	private static JSONObject	viralityConfigJson			= null;
	/**
	 * Data of the last virality campaign checked by isViralityAvailable or
	 * isViralityAvailableForShare; it is null after a search over a non-empty list that found
	 * none.
	 */
	static JSONObject			viralityCampiagnJson		= null;

	static void setAppContext(Activity activity)
	{

		// The activity App42Application reports takes precedence over the one passed in.
		if (App42Application.getCurrentActivity() != null)
		{
			currentActivity = App42Application.getCurrentActivity();
		}
		else
		{
			currentActivity = activity;
		}
	}

	private static void trackEvent(String name, JSONObject properties)
	{
		App42API.buildEventService().trackEvent(name, properties, new App42CallBack()
		{
			public void onSuccess(Object response)
			{
				App42Log.debug("trackEvent Success");
			}

			public void onException(Exception ex)
			{

			}
		});
	}

	private static void openURL(final String url)
	{
		if (App42Application.getCurrentActivity() != null)
		{
			currentActivity = App42Application.getCurrentActivity();
		}

		// currentActivity must already be set, either by setAppContext or from App42Application;
		// the intent is started on that activity's UI thread.
		currentActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				currentActivity.startActivity(localIntent);
			}
		});

	}

	private static void excuteCustomCode(String name, JSONObject properties)
	{
		App42Log.debug("Custom code excuted---" + name);
		App42API.buildCustomCodeService().runJavaCode(name, properties, new App42CallBack()
		{
			public void onSuccess(Object response)
			{
				App42Log.debug("Custom code excuted successfully");
			}

			@Override
			public void onException(Exception ex)
			{
				ex.printStackTrace();
			}
		});
	}

	private static void excuteAbTest(String testName, JSONObject properties)
	{
		App42Log.debug("AB test excutes--" + testName);
		App42API.buildABTestService().execute(testName, new App42CallBack()
		{

			@Override
			public void onSuccess(Object response)
			{
				App42Log.debug("ABTest Excuted Successfully");

			}

			@Override
			public void onException(Exception ex)
			{
				ex.printStackTrace();

			}
		});
	}

	public static void performActions(App42Action action)
	{

		if (action == null)
		{
			return;
		}
		// Types are compared ignoring case, and an unknown type does nothing. For openURL, the
		// action's name holds the URL.
		if (action.getType().equalsIgnoreCase(TrackEvent))
		{
			trackEvent(action.getName(), action.getProperties());
		}
		else if (action.getType().equalsIgnoreCase(CustomCode))
		{
			excuteCustomCode(action.getName(), action.getProperties());
		}
		else if (action.getType().equalsIgnoreCase(AbTest))
		{
			excuteAbTest(action.getName(), action.getProperties());
		}
		else if (action.getType().equalsIgnoreCase(OpenUrl))
		{
			openURL(action.getName());
		}

	}

	static void trackShareEvent(String eventName, JSONObject shareProperties)
	{		
		trackEvent(eventName, shareProperties);
	}

	private static void fetchEligibleCampList(JSONArray priorityArr)
	{

		// With no priorities no request is made, so ActiveCampaigns stays unset and
		// getActiveCampaigns returns null.
		if (priorityArr.length() == 0)
		{
			return;
		}
		IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
		iamService.getEligibleCampaigns(priorityArr, new App42CallBack()
		{

			public void onSuccess(Object response)
			{
				try
				{
					// The answer is written into whatever object inppConfigJson refers to when it
					// arrives, and getActiveCampaigns later casts this value to ArrayList<String>.
					// On failure nothing is stored.
					inppConfigJson.put(InAppDefines.InAppConstants.ActiveCampaigns.getKey(),
							App42Parser.parseEligibleCampList((String) response));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			public void onException(Exception ex)
			{

			}
		});
	}

	private static void fetchEligibleVirCampList(JSONArray priorityArr)
	{

		if (priorityArr.length() == 0)
		{
			return;
		}
		IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
		iamService.getEligibleCampaigns(priorityArr, new App42CallBack()
		{

			public void onSuccess(Object response)
			{
				try
				{
					// Stored the same way as the in-app list, and read by
					// isViralityAvailableForShare through getActiveViralityCampaigns.
					viralityConfigJson.put(InAppDefines.InAppConstants.ActiveCampaigns.getKey(),
							App42Parser.parseEligibleCampList((String) response));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			public void onException(Exception ex)
			{

			}
		});
	}

	private static void saveConfigData(JSONObject iAppJson, boolean isVirality)
	{

		try
		{
			if (isVirality)
			{
				// The field is replaced before any key is read, so a config lacking Priorties
				// still becomes current but gets no eligibility request; the catch below only
				// logs.
				viralityConfigJson = iAppJson;
				App42Log.debug(viralityConfigJson.toString());
				InAppUtils.writeViralityConfigtoFile(viralityConfigJson);
				JSONArray priorityArr = viralityConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
				fetchEligibleVirCampList(priorityArr);
			}
			else
			{
				inppConfigJson = iAppJson;
				App42Log.debug(inppConfigJson.toString());
				// Only an in-app config fetched from the service updates the fetch time and
				// version and downloads images; loading from file does neither.
				InAppPreferences.instance().saveFetchTimeAndVersion(
						inppConfigJson.getString(InAppDefines.InAppConstants.Version.getKey()));
				InAppUtils.writeConfigtoFile(inppConfigJson);
				JSONArray imagesArr = inppConfigJson.getJSONArray(InAppDefines.InAppConstants.Downloads.getKey());
				InAppUtils.downloadImage(imagesArr);
				JSONArray priorityArr = inppConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
				fetchEligibleCampList(priorityArr);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void parseInAppJson(String strResponse, boolean isVirality)
	{
		try
		{
			// isVirality selects both how the response is parsed and which static config it
			// replaces.
			saveConfigData(App42Parser.parseIamJson(strResponse, isVirality), isVirality);

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	private static void fetchConfigFrommApp42()
	{
		IAMService iAMService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
		iAMService.getConfig("", new App42CallBack()
		{
			public void onSuccess(Object response)
			{
				parseInAppJson((String) response, false);
			}

			public void onException(Exception ex)
			{
				ex.printStackTrace();
			}
		});
	}

	private static void fetchViralityConfigFrommApp42()
	{
		ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
		viralityService.getViralityConfig(new App42CallBack()
		{
			public void onSuccess(Object response)
			{
				parseInAppJson((String) response, true);
			}

			public void onException(Exception ex)
			{
				ex.printStackTrace();
			}
		});
	}

	static void fetchConfig()
	{

		// A missing or expired file leads to a fetch, and any failure reading or parsing the file
		// also falls back to one.
		if (!InAppUtils.isConfigExists() || InAppUtils.isConfigTimeExpired())
		{
			fetchConfigFrommApp42();
		}
		else
		{
			try
			{
				App42Log.debug("Fetching Config from file");
				// The active list is requested again here rather than taken from the file.
				inppConfigJson = new JSONObject(InAppUtils.readConfigJsonFromFile());
				JSONArray priorityArr = inppConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
				fetchEligibleCampList(priorityArr);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fetchConfigFrommApp42();
			}
		}
	}

	static void fetchViralityConfig()
	{

		// Expiry uses the same isConfigTimeExpired check as the in-app config.
		if (!InAppUtils.isViralityConfigExists() || InAppUtils.isConfigTimeExpired())
		{
			fetchViralityConfigFrommApp42();
		}
		else
		{
			try
			{
				App42Log.debug("Fetching Virality Config from file");
				viralityConfigJson = new JSONObject(InAppUtils.readViralityJsonFromFile());
				JSONArray priorityArr = viralityConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
				fetchEligibleVirCampList(priorityArr);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fetchViralityConfigFrommApp42();
			}
		}
	}

	static boolean isViralityAvailable()
	{

		try
		{
			if (viralityConfigJson == null)
			{
				return false;
			}
			JSONArray priorities = viralityConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
			int len = priorities.length();
			if (priorities.length() == 0)
			{
				return false;
			}
			else
			{
				// Priorities are checked in order and the first whose campaign data passes every
				// check wins; its data stays in viralityCampiagnJson.
				for (int i = 0; i < len; i++)
				{
					String campaign = priorities.getString(i);
					viralityCampiagnJson = getViralityCampaignData(campaign);
					if (viralityCampiagnJson != null)
					{
						return true;
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	static boolean isViralityAvailableForShare()
	{

		if (viralityConfigJson == null)
		{
			return false;
		}
		// Unlike isViralityAvailable, this walks only the campaigns the eligibility answer listed,
		// and that list is null until the answer arrives.
		ArrayList<String> activeCampaignList = getActiveViralityCampaigns();
		if (activeCampaignList == null || activeCampaignList.size() == 0)
		{
			return false;
		}
		for (String campaign : activeCampaignList)
		{
			viralityCampiagnJson = getViralityCampaignData(campaign);
			if (viralityCampiagnJson != null)
			{
				return true;
			}
		}
		return false;
	}

	static String getViralityCampaignName()
	{

		try
		{
			// Returns the first priority entry without checking dates, install properties or
			// frequency; null when the list is empty or on a JSON error. viralityConfigJson must
			// already be loaded.
			JSONArray priorities = viralityConfigJson.getJSONArray(InAppDefines.InAppConstants.Priorties.getKey());
			int len = priorities.length();
			if (priorities.length() == 0)
			{
				return null;
			}
			else
			{
				for (int i = 0; i < len; i++)
				{
					String campaign = priorities.getString(i);
					return campaign;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	static ArrayList<String> getActiveCampaigns(String eventName)
	{

		try
		{
			if (inppConfigJson == null)
			{
				return null;
			}
			// A config without SubscribedEvents throws here, and the method ends with the null
			// return.
			JSONObject subscrEvents = inppConfigJson.getJSONObject(InAppDefines.InAppConstants.SubscribedEvents.getKey());
			JSONArray campaignArr = subscrEvents.optJSONArray(eventName);
			if (campaignArr == null || campaignArr.length() == 0)
			{
				return null;
			}
			// opt gives null until the eligibility answer has been stored.
			ArrayList<String> activeArr = (ArrayList<String>) inppConfigJson.opt(InAppDefines.InAppConstants.ActiveCampaigns.getKey());
			if (activeArr == null || activeArr.size() == 0)
			{
				return null;
			}
			ArrayList<String> campaignList = new ArrayList<String>();
			int len = campaignArr.length();

			// Keeps the order of the event's subscription list: subscribed [A, B, C] with active
			// [C, A] gives [A, C]. No overlap yields an empty list rather than null.
			for (int i = 0; i < len; i++)
			{
				String camp = campaignArr.getString(i);
				if (activeArr.contains(camp))
				{
					campaignList.add(camp);
				}
			}
			return campaignList;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	static ArrayList<String> getActiveViralityCampaigns()
	{

		if (viralityConfigJson == null)
		{
			return new ArrayList<String>();
		}
		// Empty when no virality config is loaded, but null when one is loaded and eligibility has
		// not answered yet.
		return (ArrayList<String>) viralityConfigJson.opt(InAppDefines.InAppConstants.ActiveCampaigns.getKey());
	}

	static JSONObject getInAppData(String campName)
	{

		try
		{
			JSONObject response = null;
			// Any missing required key (the campaign, Frequency, its Type, InstallProperties or
			// What) throws, and the catch turns it into null.
			JSONObject camp = inppConfigJson.getJSONObject(campName);
			long startTime = camp.optLong(InAppDefines.InAppConstants.StartDate.getKey());
			long endTime = camp.optLong(InAppDefines.InAppConstants.EndDate.getKey());
			if (InAppUtils.checkDateRange(startTime, endTime))
			{
				JSONObject frequency = camp.getJSONObject(InAppDefines.InAppConstants.Frequency.getKey());
				String type = frequency.getString(InAppDefines.InAppConstants.Type.getKey());
				int checkValue = frequency.optInt(InAppDefines.InAppConstants.FreqValue.getKey());

				if (InAppUtils.validateInstallProps(camp.getJSONObject(InAppDefines.InAppConstants.InstallProperties.getKey())))
				{
					// Frequency is checked last, only after the date and install checks pass.
					if (InAppUtils.isFrequencyValid(type, campName, checkValue))
					{
						response = camp.getJSONObject(InAppDefines.InAppConstants.What.getKey());
						// The name is put into the What object held inside the config itself, so
						// it stays there for later calls.
						response.put(InAppDefines.InAppConstants.CampaignName.getKey(), campName);
					}
				}
			}
			return response;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	static JSONObject getViralityCampaignData(String campName)
	{

		try
		{
			JSONObject response = null;
			JSONObject camp = viralityConfigJson.getJSONObject(campName);
			long startTime = camp.optLong(InAppDefines.InAppConstants.StartDate.getKey());
			long endTime = camp.optLong(InAppDefines.InAppConstants.EndDate.getKey());
			if (InAppUtils.checkDateRange(startTime, endTime))
			{

				JSONObject frequency = camp.getJSONObject(InAppDefines.InAppConstants.Frequency.getKey());
				String type = frequency.getString(InAppDefines.InAppConstants.Type.getKey());
				int checkValue = frequency.optInt(InAppDefines.InAppConstants.FreqValue.getKey());

				// Unlike getInAppData, install properties are optional here, and a missing object
				// is passed on as null.
				if (InAppUtils.validateInstallProps(camp.optJSONObject(InAppDefines.InAppConstants.InstallProperties.getKey())))
				{
					if (InAppUtils.isFrequencyValid(type, campName, checkValue))
					{

						response = camp.getJSONObject(InAppDefines.InAppConstants.What.getKey());
						response.put(InAppDefines.InAppConstants.CampaignName.getKey(), campName);
					}
				}
			}
			return response;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	static RewardRule getWhomRewardRuleIfExist(String eventName, String whom, String campName) throws JSONException
	{
		// Spaces are removed from whom before the case-insensitive match, so "All Users" would
		// match a rule whose whom is "allusers".
		if (whom.contains(" "))
		{
			whom = whom.replace(" ", "");
		}
		JSONObject camp = viralityConfigJson.getJSONObject(campName);
		JSONObject what = camp.getJSONObject(InAppDefines.InAppConstants.What.getKey());
		JSONObject action = what.optJSONObject(InAppDefines.InAppConstants.Action.getKey());
		JSONArray rewardRules = action.optJSONArray(Defines.RewardRules);

		// The first rule matching both event and whom wins. A missing campaign or What throws to
		// the caller, which catches JSONException.
		for (int k = 0; k < rewardRules.length(); k++)
		{
			RewardRule rule = new RewardRule(rewardRules.getJSONObject(k));
			if (rule.getEventName().equalsIgnoreCase(eventName) && rule.getWhom().equalsIgnoreCase(whom))
			{
				return rule;
			}
		}
		return null;
	}	
	
	static String getCampaignByCouponCode(String couponCode)
	{
		try
		{
			// Scans every top-level key; entries that are not objects, or that lack What or
			// Content, are skipped.
			Iterator iter = inppConfigJson.keys();
			while (iter.hasNext())
			{
				String camp = (String) iter.next();
				JSONObject campData = inppConfigJson.optJSONObject(camp);
				if (campData == null)
				{
					continue;
				}
				JSONObject what = campData.optJSONObject(InAppDefines.InAppConstants.What.getKey());
				if (what == null)
				{
					continue;
				}
				JSONObject content = what.optJSONObject(InAppDefines.InAppConstants.Content.getKey());
				if (content == null)
				{
					continue;
				}
				String code = content.optString(InAppDefines.InAppConstants.CouponCode.getKey(), null);
				// A campaign without a coupon gives null, which never matches. Because JSONObject
				// key order is not defined, either campaign may be returned if two share a code. A
				// null couponCode throws and ends in the null return.
				if (couponCode.equals(code))
				{
					return camp;
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
