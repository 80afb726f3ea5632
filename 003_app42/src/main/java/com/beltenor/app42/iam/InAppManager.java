/*
 * Keeps the in-app and virality configurations as shared static JSON and answers campaign
 * questions against them. fetchConfig and fetchViralityConfig load each configuration from a
 * cached file while it exists and has not expired, and otherwise from the server, whose answer is
 * parsed, written to file and stored. Either way, the priority list is then sent for an
 * eligibility check, and its asynchronous answer is stored in the same configuration under the
 * active-campaign key. Lookups such as getActiveCampaigns, getInAppData and
 * getWhomRewardRuleIfExist read these objects, so they return null or fail until loading has
 * finished. performActions runs the action attached to a shown campaign.
 */
package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.app42.iam.model.App42Action;
import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.app42.paas.sdk.android.event.IAMService;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.model.RewardRule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppManager {

    /**
     * Activity used to launch URLs. setAppContext and openURL both prefer App42Application's
     * current activity over the stored one.
     */
    public static Activity currentActivity = null;

    /**
     * Action type names, which performActions compares ignoring case.
     */
    private static final String TrackEvent = "trackEvent";
    private static final String OpenUrl = "openURL";
    private static final String CustomCode = "customCode";
    private static final String AbTest = "abTest";

    /**
     * Both configurations stay null until a fetch assigns them. The eligibility callbacks write
     * into whichever object is stored when they run.
     */
    private static JSONObject inppConfigJson = null;
    private static JSONObject viralityConfigJson = null;


    static void setAppContext(Activity activity) {
        // The passed activity is used only as a fallback when App42Application reports none.
        if (App42Application.getCurrentActivity() != null) {
            currentActivity = App42Application.getCurrentActivity();
        } else {
            currentActivity = activity;
        }
    }

    private static void trackEvent(String eventName, JSONObject jsonProperties) {
        // Result is only logged; failures are ignored.
        App42API.buildEventService().trackEvent(eventName, jsonProperties, new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                App42Log.debug("trackEvent Success");
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    private static void openURL(final String url) {
        // Requires a current activity from App42Application or an earlier setAppContext. The VIEW
        // intent is started on the UI thread with REORDER_TO_FRONT, so an already running target
        // activity is brought forward.
        if (App42Application.getCurrentActivity() != null) {
            currentActivity = App42Application.getCurrentActivity();
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivity(localIntent);
            }
        });

    }

    private static void excuteCustomCode(String customName, JSONObject jsonProperties) {
        App42Log.debug("Custom code excuted---" + customName);
        App42API.buildCustomCodeService().runJavaCode(customName, jsonProperties, new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                App42Log.debug("Custom code excuted successfully");
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        });
    }


    private static void excuteAbTest(String abTestname, JSONObject jsonProperties) {
        App42Log.debug("AB test excutes--" + abTestname);
        App42API.buildABTestService().execute(abTestname, new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                App42Log.debug("ABTest Excuted Successfully");
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        });
    }


    public static void performActions(App42Action app42Action) {
        // For openURL the action name carries the URL. A type matching none of the four names does
        // nothing.
        if (app42Action == null) return;
        if (app42Action.getType().equalsIgnoreCase(TrackEvent)) {
            trackEvent(app42Action.getName(), app42Action.getProperties());
        } else if (app42Action.getType().equalsIgnoreCase(CustomCode)) {
            excuteCustomCode(app42Action.getName(), app42Action.getProperties());
        } else if (app42Action.getType().equalsIgnoreCase(AbTest)) {
            excuteAbTest(app42Action.getName(), app42Action.getProperties());
        } else if (app42Action.getType().equalsIgnoreCase(OpenUrl)) {
            openURL(app42Action.getName());
        }
    }


    static void trackShareEvent(String eventName, JSONObject appGeeJsonData) {
        // Share events go through the same trackEvent request as action events.
        trackEvent(eventName, appGeeJsonData);
    }


    private static void fetchEligibleCampList(JSONArray campArr) {
        // An empty priority list sends no request and leaves the active list unset, so
        // getActiveCampaigns keeps returning null. On success the active-campaign entry of
        // inppConfigJson is replaced, and failures are ignored.
        if (campArr.length() == 0) return;
        IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
        iamService.getEligibleCampaigns(campArr, new App42CallBack() {

            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                try {
                    inppConfigJson.put(InAppConstants.ActiveCampaigns.getKey(), App42Parser.parseEligibleCampList(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    private static void fetchEligibleVirCampList(JSONArray campArr) {
        // Same as fetchEligibleCampList, but stores into viralityConfigJson, which
        // getActiveViralityCampaigns reads.
        if (campArr.length() == 0) return;
        IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
        iamService.getEligibleCampaigns(campArr, new App42CallBack() {

            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                try {
                    viralityConfigJson.put(InAppConstants.ActiveCampaigns.getKey(), App42Parser.parseEligibleCampList(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }


    private static void saveConfigData(JSONObject configJson, boolean isVirality) {
        // The static field is assigned before the eligibility request so the callback has an
        // object to update. In the in-app branch the order is: save version and fetch time, write
        // file, download images, request eligibility. A missing key throws and skips the remaining
        // steps.
        try {

            if (isVirality) {
                viralityConfigJson = configJson;
                App42Log.debug(viralityConfigJson.toString());
                InAppUtils.writeViralityConfigtoFile(viralityConfigJson);
                JSONArray campList = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
                // checking eligible campaigns
                fetchEligibleVirCampList(campList);

            } else {
                inppConfigJson = configJson;
                App42Log.debug(inppConfigJson.toString());
                InAppPreferences.instance().saveFetchTimeAndVersion(inppConfigJson.getString(InAppConstants.Version.getKey()));
                InAppUtils.writeConfigtoFile(inppConfigJson);
                JSONArray imgArr = inppConfigJson.getJSONArray(InAppConstants.Downloads.getKey());
                InAppUtils.downloadImage(imgArr);

                JSONArray campList = inppConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
                // checking eligible campaigns
                fetchEligibleCampList(campList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void parseInAppJson(String result, boolean isViralityFlag) {
        JSONObject configJson;
        try {
            // isViralityFlag selects the parser mode and the field saveConfigData sets. A parse
            // failure leaves the previous configuration in place.
            configJson = App42Parser.parseIamJson(result, isViralityFlag);
            saveConfigData(configJson, isViralityFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void fetchConfigFrommApp42() {
        IAMService iamService = new IAMService(App42API.appApiKey, App42API.appSecretKey);
        // Requests the in-app configuration with an empty argument. Errors are dropped, leaving
        // inppConfigJson as it was.
        iamService.getConfig("", new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                 /*
                 passing config Json in string format for parsing
                 */
                final String result = (String) o;
                parseInAppJson(result, false);
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    private static void fetchViralityConfigFrommApp42() {
        ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
        viralityService.getViralityConfig(new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                 /*
                 passing virality config Json in string format for parsing
                 */
                final String result = (String) o;
                parseInAppJson(result, true);
            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    /*
    fetching config from mobile local cache, if expires then gets latest from app42
     */
    static void fetchConfig() {
        // The cache is used only if the file exists and has not expired. A read or parse failure
        // falls back to the server.
        if (InAppUtils.isConfigExists() && !InAppUtils.isConfigTimeExpired()) {
            try {
                App42Log.debug("Fetching Config from file");
                inppConfigJson = new JSONObject(InAppUtils.readConfigJsonFromFile());
                JSONArray campList = inppConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
                // checking eligible campaigns
                fetchEligibleCampList(campList);

            } catch (Exception e) {
                e.printStackTrace();
                fetchConfigFrommApp42();
            }

        } else {
            fetchConfigFrommApp42();
        }
    }


    static void fetchViralityConfig() {
        // The virality cache uses the same isConfigTimeExpired check as the in-app cache.
        if (InAppUtils.isViralityConfigExists() && !InAppUtils.isConfigTimeExpired()) {
            try {
                App42Log.debug("Fetching Virality Config from file");
                viralityConfigJson = new JSONObject(InAppUtils.readViralityJsonFromFile());
                JSONArray campList = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
                // checking eligible campaigns
                fetchEligibleVirCampList(campList);

            } catch (Exception e) {
                e.printStackTrace();
                fetchViralityConfigFrommApp42();
            }
        } else {
            fetchViralityConfigFrommApp42();
        }
    }

    /**
     * Set as a side effect by isViralityAvailable and isViralityAvailableForShare to the What data
     * of the first campaign that passes the checks. It keeps its old value when none passes.
     */
    static JSONObject viralityCampiagnJson;


    static boolean isViralityAvailable() {
        // Walks the priority list in order and stops at the first campaign whose data passes the
        // date, install and frequency checks. A JSON error returns false. Unlike the share
        // variant, it ignores the eligibility answer.
        boolean flag = false;
        try {
            if (viralityConfigJson == null) return flag;
            JSONArray campList = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
            int length = campList.length();
            if (campList.length() == 0) return flag;
            for (int i = 0; i < length; i++) {
                String campName = campList.getString(i);
                viralityCampiagnJson = getViralityCampaignData(campName);
                if (viralityCampiagnJson != null) {
                    flag = true;
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    static boolean isViralityAvailableForShare() {
        // Uses the eligible list rather than the priorities, so it returns false until
        // fetchEligibleVirCampList has received an answer.
        boolean flag = false;
        if (viralityConfigJson == null) return flag;
        ArrayList<String> campList = getActiveViralityCampaigns();
        if (campList == null || campList.size() == 0) return flag;
        for (String cmp : campList) {
            viralityCampiagnJson = getViralityCampaignData(cmp);
            if (viralityCampiagnJson != null) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    static String getViralityCampaignName() {
        // Returns the first priority entry, or null for an empty list or a JSON error; the loop
        // returns on its first pass.
        try {
            JSONArray campList = viralityConfigJson.getJSONArray(InAppConstants.Priorties.getKey());
            int length = campList.length();
            if (campList.length() == 0) return null;

            for (int i = 0; i < length; i++) {
                String campName = campList.getString(i);
                return campName;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    static ArrayList<String> getActiveCampaigns(String eventName) {
        // Example: if the event subscribes [A, B, C] and the active list is [C, A], the result is
        // [A, C], in subscription order. null means the configuration is not loaded, the event is
        // not subscribed, the active list is not stored yet, or a JSON error occurred. An empty
        // list means no subscribed campaign is active.
        try {
            if (inppConfigJson == null) return null;
            JSONObject subEventJson = inppConfigJson.getJSONObject(InAppConstants.SubscribedEvents.getKey());
            JSONArray campJsonArr = subEventJson.optJSONArray(eventName);
            ArrayList<String> activeCmps;
            if (campJsonArr == null || campJsonArr.length() == 0) return null;
            // The value under the active key is the stored eligibility result, cast to a list of
            // strings.
            activeCmps = (ArrayList<String>) inppConfigJson.opt(InAppConstants.ActiveCampaigns.getKey());
            if (activeCmps == null || activeCmps.size() == 0) return null;
            ArrayList<String> matchedCampList = new ArrayList<String>();
            int len = campJsonArr.length();
            for (int i = 0; i < len; i++) {
                String camp = campJsonArr.getString(i);
                if (activeCmps.contains(camp)) {
                    matchedCampList.add(camp);
                }
            }
            return matchedCampList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    static ArrayList<String> getActiveViralityCampaigns() {
        // Returns an empty list when no configuration is loaded, but null while the eligibility
        // answer is not yet stored, so callers check for both.
        if (viralityConfigJson == null) return new ArrayList<String>();
        ArrayList<String> activeCmps = (ArrayList<String>) viralityConfigJson.opt(InAppConstants.ActiveCampaigns.getKey());
        return activeCmps;
    }

    static JSONObject getInAppData(String campaignName) {
        // Checks run in order: date range, then install properties, then frequency. Any failure,
        // or a missing Frequency, Type, InstallProperties or What key, returns null. Missing start
        // or end dates read as 0 through optLong. The returned What object carries the campaign
        // name under the CampaignName key.
        try {
            JSONObject campaignJson = inppConfigJson.getJSONObject(campaignName);
            long fromTime = campaignJson.optLong(InAppConstants.StartDate.getKey());
            long toTime = campaignJson.optLong(InAppConstants.EndDate.getKey());

            if (!InAppUtils.checkDateRange(fromTime, toTime)) {
                return null;
            }

            JSONObject freqObject = campaignJson.getJSONObject(InAppConstants.Frequency.getKey());
            String freqType = freqObject.getString(InAppConstants.Type.getKey());
            int maxvalue = freqObject.optInt(InAppConstants.FreqValue.getKey());

            JSONObject instPropsJson = campaignJson.getJSONObject(InAppConstants.InstallProperties.getKey());
            if (InAppUtils.validateInstallProps(instPropsJson))

                if (InAppUtils.isFrequencyValid(freqType, campaignName, maxvalue)) {
                    JSONObject newCampaigJson = campaignJson.getJSONObject(InAppConstants.What.getKey());
                    newCampaigJson.put(InAppConstants.CampaignName.getKey(), campaignName);
                    return newCampaigJson;
                }

        } catch (Exception e) {
            return null;
        }
        return null;
    }


    static JSONObject getViralityCampaignData(String campaignName) {
        // Same checks as getInAppData, against viralityConfigJson, except that InstallProperties
        // is optional: when it is absent, null is passed to validateInstallProps.
        try {
            JSONObject campaignJson = viralityConfigJson.getJSONObject(campaignName);
            long fromTime = campaignJson.optLong(InAppConstants.StartDate.getKey());
            long toTime = campaignJson.optLong(InAppConstants.EndDate.getKey());

            if (!InAppUtils.checkDateRange(fromTime, toTime)) {
                return null;
            }

            JSONObject freqObject = campaignJson.getJSONObject(InAppConstants.Frequency.getKey());
            String freqType = freqObject.getString(InAppConstants.Type.getKey());
            int maxvalue = freqObject.optInt(InAppConstants.FreqValue.getKey());

            JSONObject instPropsJson = campaignJson.optJSONObject(InAppConstants.InstallProperties.getKey());
            if (InAppUtils.validateInstallProps(instPropsJson))

                if (InAppUtils.isFrequencyValid(freqType, campaignName, maxvalue)) {
                    JSONObject newCampaigJson = campaignJson.getJSONObject(InAppConstants.What.getKey());
                    newCampaigJson.put(InAppConstants.CampaignName.getKey(), campaignName);
                    return newCampaigJson;
                }

        } catch (Exception e) {
            return null;
        }
        return null;
    }


    static RewardRule getWhomRewardRuleIfExist(String eventName, String whomName, String campName) throws JSONException {
        // Spaces are removed from the whom name first, e.g. "Some Whom" becomes "SomeWhom". Rules
        // are scanned in order, and the first whose event name and whom both match, ignoring case,
        // is returned; null when none match. A missing campaign or What object throws
        // JSONException, which earnForUser and earnForAllUser catch.
        RewardRule rewardRule;
        if (whomName.contains(" ")) {
            whomName = whomName.replace(" ", "");
        }
        JSONObject rewardCampaignJson = viralityConfigJson.getJSONObject(campName);
        JSONObject whatJson = rewardCampaignJson.getJSONObject(InAppConstants.What.getKey());
        JSONObject actionJson = whatJson.optJSONObject(InAppConstants.Action.getKey());
        JSONArray jsonArray = actionJson.optJSONArray("rewardRules");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            rewardRule = new RewardRule(json);
            if (rewardRule.getEventName().equalsIgnoreCase(eventName)) {
                if (rewardRule.getWhom().equalsIgnoreCase(whomName)) {
                    return rewardRule;
                }
            }
        }
        return null;
    }

    static String getCampaignByCouponCode(String couponCode) {
        // Scans every top-level key of the in-app configuration. Values that are not objects, such
        // as the active list, or that lack What or Content are skipped. The first campaign whose
        // coupon code equals the argument exactly is returned. A campaign without a coupon yields
        // null from optString, which never equals the argument.
        try {
            Iterator iter = inppConfigJson.keys();
            while (iter.hasNext()) {
                String campName = (String) iter.next();
                JSONObject campaignJson = inppConfigJson.optJSONObject(campName);
                if (campaignJson == null) continue;
                JSONObject msgJson = campaignJson.optJSONObject(InAppConstants.What.getKey());
                if (msgJson == null) continue;
                JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
                if (contentJson == null) continue;
                String coupon = contentJson.optString(InAppConstants.CouponCode.getKey(), null);
                if (couponCode.equals(coupon)) {
                    return campName;
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;

    }

}
