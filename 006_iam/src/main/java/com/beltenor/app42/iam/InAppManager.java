/*
 * Loads the in-app messaging config from a cached file when one exists and has not expired,
 * otherwise from IAMService, and keeps it in one static JSON object that answers the event
 * observer's queries. A network fetch continues through callbacks: parse, save the version, write
 * the file, download images, then request the eligible campaigns and store them under the
 * active-campaigns key. Messages are shown on the UI thread of the current activity, and message
 * actions dispatch to event tracking, custom code, AB tests or URL opening. Both static fields are
 * shared by every method.
 */
package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.app42.iam.data.AlertData;
import com.beltenor.app42.iam.data.App42Action;
import com.beltenor.app42.iam.data.CustomDialogData;
import com.beltenor.app42.iam.data.InAppData;
import com.beltenor.app42.iam.data.SurveyData;
import com.beltenor.app42.iam.ui.InterstitialDialog;
import com.beltenor.app42.iam.ui.SimpleDialog;
import com.beltenor.app42.iam.ui.SurveyDialog;
import com.beltenor.app42.iam.utils.IAMConstants;
import com.beltenor.app42.iam.utils.IAMPreferences;
import com.beltenor.app42.iam.utils.IAMType;
import com.beltenor.app42.iam.utils.IAMUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.app42.paas.sdk.android.event.IAMService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppManager {

	/**
	 * Overwritten with App42Application's current activity whenever that is non-null; the dialogs
	 * and openURL run on it.
	 */
	public static Activity currentActivity = null;

	/**
	 * Null until fetchConfig loads a file or saveConfigData stores a downloaded config;
	 * getActiveCampaigns returns null meanwhile, and getInAppData's lookup throws and is caught.
	 */
	private static JSONObject inppConfigJson = null;

	/**
	 * 
	 * @param activity
	 *            instance Set the context of a activity.
	 */
	static void setAppContext(Activity activity) {
		if (App42Application.getCurrentActivity() != null) {
			currentActivity = App42Application.getCurrentActivity();
		} else {
			currentActivity = activity;
		}
	}

	private static void buildInAppDialog(final InAppData inAppData) {
		// Without a current activity the message is dropped and its occurrence is not saved.
		if(App42Application.getCurrentActivity() == null){
			return;
		}else{
			currentActivity = App42Application.getCurrentActivity();
			currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Stays true for alert, confirmation and survey; only an interstitial whose
					// background image is not available sets it false, so its occurrence is not
					// recorded.
					boolean isShown = true;
					if (inAppData.getIAMType() == IAMType.Alert) {
						SimpleDialog simpleDailogBox = new SimpleDialog(currentActivity,
								false, (AlertData) inAppData);
					} else if (inAppData.getIAMType() == IAMType.Confirmation) {
						SimpleDialog simpleDailogBox = new SimpleDialog(currentActivity, true,
								(AlertData) inAppData);
					}
					else if (inAppData.getIAMType() == IAMType.Survey) {
						SurveyDialog surveyDailog = new SurveyDialog(currentActivity);
						surveyDailog.showSurveyDialog((SurveyData) inAppData);
					} else if (inAppData.getIAMType() == IAMType.Interstitial) {
						CustomDialogData customData = (CustomDialogData) inAppData;
						isShown = IAMUtils.isImageAvailable(customData
								.getBackgroundImage());
						if (isShown) {
							InterstitialDialog interstitialDialog = new InterstitialDialog(
									currentActivity, true, inAppData);
							interstitialDialog.show();
						}
					}
					if (isShown)
						IAMPreferences.instance().saveOccurences(
								inAppData.getCampName());
				}
			});
		}
	}

	static void showInAppMessage(InAppData inAppData) {
		buildInAppDialog(inAppData);
	}

	/**
	 * Fire-and-forget: failures are ignored and the caller never learns the result.
	 */
	private static void trackEvent(String eventName, JSONObject eventProps) {
		App42API.buildEventService().trackEvent(eventName, eventProps,
				new App42CallBack() {
					@Override
					public void onSuccess(Object response) {
						App42Log.debug("trackEvent Success");
					}

					@Override
					public void onException(Exception ex) {
					}
				});
	}

	/**
	 * Compared ignoring case against the action type in performActions.
	 */
	private static final String TrackEvent = "trackEvent";
	private static final String OpenUrl = "openURL";
	private static final String CustomCode = "customCode";
	private static final String AbTest = "abTest";

	private static void openURL(final String url) {
		if (App42Application.getCurrentActivity() != null) {
			currentActivity = App42Application.getCurrentActivity();
		}
		// If App42Application has no current activity, the last stored one is used.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				currentActivity.startActivity(localIntent);
			}
		});
	}

	private static void excuteCustomCode(String codeName, JSONObject codeProps) {
		App42Log.debug("Custom code excuted---" + codeName);
		App42API.buildCustomCodeService().runJavaCode(codeName, codeProps,
				new App42CallBack() {

					@Override
					public void onSuccess(Object response) {
						App42Log.debug("Custom code excuted successfully");
					}

					@Override
					public void onException(Exception ex) {
						ex.printStackTrace();
					}
				});
	}

	private static void excuteAbTest(String testName, JSONObject eventProps) {
		App42Log.debug("AB test excutes--" + testName);
		App42API.buildABTestService().execute(testName, new App42CallBack() {
			@Override
			public void onSuccess(Object response) {
				App42Log.debug("ABTest Excuted Successfully");
			}

			@Override
			public void onException(Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	/**
	 * Types matching none of the four constants do nothing. For openURL the action's name carries
	 * the URL, and its properties are not used.
	 */
	public static void performActions(App42Action action) {
		String actionType = action.getType();

		if (actionType.equalsIgnoreCase(TrackEvent)) {
			trackEvent(action.getName(), action.getProperties());
		} else if (actionType.equalsIgnoreCase(CustomCode)) {
			excuteCustomCode(action.getName(), action.getProperties());
		} else if (actionType.equalsIgnoreCase(AbTest)) {
			excuteAbTest(action.getName(), action.getProperties());
		} else if (actionType.equalsIgnoreCase(OpenUrl)) {
			openURL(action.getName());
		}
	}

	/**
	 * Until the success callback stores the parsed list under the active-campaigns key,
	 * getActiveCampaigns finds no entry and returns null. getActiveCampaigns casts the stored
	 * value to ArrayList of String, so parseEligibleCampList's result must be one. Failures are
	 * ignored, leaving the key unset.
	 */
	private static void fetchEligibleCampList(JSONArray campaignList) {
		IAMService iamService = new IAMService(App42API.appApiKey,
				App42API.appSecretKey);
		iamService.getEligibleCampaigns(campaignList, new App42CallBack() {

			@Override
			public void onSuccess(Object response) {
				try {
					String responseJson = (String) response;
					inppConfigJson.put(IAMConstants.ActiveCampaigns.getKey(),
							App42Parser.parseEligibleCampList(responseJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(Exception ex) {

			}
		});
	}

	/**
	 * Order matters: the config is assigned first, so it stays usable even if a later step throws.
	 * A missing version, downloads or priorities key aborts every step after it, including the
	 * eligible-campaign request.
	 */
	private static void saveConfigData(Object response) {
		try {
			inppConfigJson = (JSONObject) response;
			App42Log.debug(inppConfigJson.toString());
			IAMPreferences.instance().saveFetchTimeAndVersion(
					inppConfigJson.getString(IAMConstants.Version.getKey()));
			IAMUtils.writeIntoFile(inppConfigJson);
			JSONArray imagesArr = inppConfigJson
					.getJSONArray(IAMConstants.Downloads.getKey());
			IAMUtils.downloadImage(imagesArr);
			JSONArray campaignList = inppConfigJson
					.getJSONArray(IAMConstants.Priorties.getKey());
			fetchEligibleCampList(campaignList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void parseInAppJson(String strResponse) {
		App42Parser.parseIamJson(strResponse, new App42CallBack() {

			@Override
			public void onSuccess(Object response) {
				saveConfigData(response);
			}

			@Override
			public void onException(Exception ex) {
				ex.printStackTrace();
			}
		});

	}

	private static void fetchConfigFrommApp42() {
		IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
		iamService.getConfig("", new App42CallBack() {

			@Override
			public void onSuccess(Object response) {
				String strResponse = (String) response;
				parseInAppJson(strResponse);
			}

			@Override
			public void onException(Exception ex) {
				ex.printStackTrace();
			}
		});

	}

	/**
	 * Any failure while reading or parsing the cached file falls back to a network fetch.
	 */
	static void fetchConfig() {
		if (IAMUtils.isConfigExists() && !IAMUtils.isConfigTimeExpired()) {
			try {
				App42Log.debug("Fetching config from file");
				String savedJson = IAMUtils.readJsonFromFile();
				inppConfigJson = new JSONObject(savedJson);
				JSONArray campaignList = inppConfigJson
						.getJSONArray(IAMConstants.Priorties.getKey());
				fetchEligibleCampList(campaignList);
			} catch (Exception e) {
				e.printStackTrace();
				fetchConfigFrommApp42();
			}
		} else {
			fetchConfigFrommApp42();
		}
	}

	/**
	 * Keeps the subscribed campaigns that are also active, in subscription order. For example,
	 * subscribed A, B, C with active C, A gives A, C. No overlap gives an empty list, not null. A
	 * missing subscribed-events object throws JSONException and returns null; a failed cast is not
	 * caught here.
	 */
	static ArrayList<String> getActiveCampaigns(String event) {
		try {
			if (inppConfigJson == null)
				return null;
			JSONObject subscribedEvents = inppConfigJson
					.getJSONObject(IAMConstants.SubscribedEvents.getKey());
			JSONArray campaignsArr = subscribedEvents.optJSONArray(event);
			if (campaignsArr == null || campaignsArr.length() == 0)
				return null;
			ArrayList<String> activeCampaigns = (ArrayList<String>) inppConfigJson
					.opt(IAMConstants.ActiveCampaigns.getKey());
			if (activeCampaigns == null || activeCampaigns.size() == 0)
				return null;
			ArrayList<String> eligibleCampaign = new ArrayList<String>();
			for (int i = 0, len = campaignsArr.length(); i < len; i++) {
				String campName = campaignsArr.getString(i);
				if (activeCampaigns.contains(campName)) {
					eligibleCampaign.add(campName);
				}
			}
			return eligibleCampaign;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the campaign's message object only when its date range, install properties and
	 * frequency all pass, otherwise null. Any missing key or other exception also gives null. The
	 * campaign name is put into the config's own object, so it stays attached to the cached
	 * config.
	 */
	static JSONObject getInAppData(String campaignName) {
		try {
			JSONObject inAppData = null;
			JSONObject campaignJSON = inppConfigJson.getJSONObject(campaignName);
			// optLong gives 0 for a missing start or end date.
			boolean isDateValid = IAMUtils.checkDateRange(
					campaignJSON.optLong(IAMConstants.StartDate.getKey()),
					campaignJSON.optLong(IAMConstants.EndDate.getKey()));
			if (isDateValid) {
				JSONObject frequencyJSON = campaignJSON
						.getJSONObject(IAMConstants.Frequency.getKey());
				String frequencyType = frequencyJSON
						.getString(IAMConstants.Type.getKey());
				int maxValue = frequencyJSON
						.optInt(IAMConstants.FreqValue.getKey());
				JSONObject installProps = campaignJSON
						.getJSONObject(IAMConstants.InstallProperties.getKey());
				boolean isInstallValid = IAMUtils
						.validateInstallProps(installProps);
				// The frequency check runs only when the install properties pass.
				if (isInstallValid
						&& IAMUtils.isFrequencyValid(frequencyType,
								campaignName, maxValue)) {
					inAppData = campaignJSON.getJSONObject(IAMConstants.What
							.getKey());
					inAppData.put(IAMConstants.CampaignName.getKey(),
							campaignName);
				}
			}
			return inAppData;
		} catch (Exception e) {
		}
		return null;
	}

}
