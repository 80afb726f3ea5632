package com.beltenor.app42.iam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.util.Log;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.App42LocationListener;
import com.beltenor.app42.iam.utils.App42LocationManager;
import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppDefines.InAppType;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines;
import com.beltenor.app42.virality.model.RewardRule;
import com.beltenor.app42.virality.model.SocialItem;
import com.beltenor.app42.virality.model.ViralityCampaign;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the App42 in-app campaign and virality APIs.
 * App42API has to be initialized before enabling the in-app communication.
 **/

public class App42CampaignAPI {
    /**
     * Static and shared by every caller; set only by initWithListener, and while it is null no
     * in-app or coupon callbacks reach the client.
     */
    private static App42InAppListener listener;
    /**
     * Created eagerly when the class loads, so getInstance() always returns this same object.
     */
    private static App42CampaignAPI instance = new App42CampaignAPI();
    /**
     * To return the same instance
     */
    public static App42CampaignAPI getInstance() {
        return instance;
    }

    /**
     * Use to enable the In-App APIs of android
     * @param enable whether in-app communication is enabled
     */
    public static void enable(boolean enable) {
        // The flag is stored before the context check, so it stays true even when the call returns
        // early because App42API has no context yet.
        App42API.isInAppEnabled = enable;
        // Disabling only clears the flag and returns; nothing started by an earlier enable is
        // stopped here.
        if(!App42API.isInAppEnabled){
            return;
        }
        if (App42API.appContext == null) {
            Log.i("App42 InApp", "Please Intialize APP42 API First");
            App42Log.debug("Please Intialize APP42API");
            return;
        }

        new EventObserver(new App42API());
        // Location is requested before the config fetch starts; the result is saved to preferences
        // when it arrives.
        fetchGPSLOcation();
        InAppManager.fetchConfig();
        InAppManager.fetchViralityConfig();
        // Runs on every enable, but it returns at once unless the install came by referral and the
        // referral event has not been fired yet.
        doReferRewardAction();
    }

    /**
     * Use to enable the In-App APIs of android
     *
     * @param inAppListener in-app listener object will used by InAppAPI to
     *                      notify user of InAppEvent
     * @param cacheInterval in Minutes for which configuration wont be changed
     */
    public static void initWithListener(App42InAppListener inAppListener, long cacheInterval) {
        // Cache time, enabled flag and listener are stored before the context check, so they stay
        // set even if this call returns early.
        setConfigCacheTime(cacheInterval);
        App42API.isInAppEnabled = true;
        listener = inAppListener;
        if (App42API.appContext == null) {
            Log.i("App42 InApp", "Please Intialize APP42 API First");
            App42Log.debug("Please Intialize APP42API");
            return;
        }
        new EventObserver(new App42API());
        fetchGPSLOcation();
        InAppManager.fetchConfig();
        InAppManager.fetchViralityConfig();
        doReferRewardAction();
    }

    /**
     * send notification to listener notifying InAppEvent
     */
    void notifyClient(InAppData inAppData, InAppType inAppType) {
        if(listener != null){
            listener.onInAppReceived(inAppData, inAppType);
            // Occurrences are counted only when a listener exists, so a message with no listener
            // to receive it is not recorded as shown.
            InAppPreferences.instance().saveOccurences(inAppData.getCampName());
        }
    }

    /**
     * use to fetch your location from GPS
     */
    private static void fetchGPSLOcation(){
        App42LocationManager locationManager = new App42LocationManager();
        App42LocationListener listener = new App42LocationListener() {
            @Override
            public void onLocationFetched(Address currentLoc) {
                // Saved asynchronously; the location checks in App42Parser read whatever location
                // was last saved.
                InAppPreferences.instance().saveMyGPSLocation(currentLoc);
            }
            @Override
            public void onLocationException(App42Exception ex) {
                App42Log.debug(ex.getMessage());
            }
        };

        locationManager.fetchGPSLocation(listener);
    }

    /**This method use to track all the redeemed coupon of App42Push*
     * This API works automatically if UI is made using App42 API's*
     * If UI is not created using App42API's please call this method if you are redeeming A coupon .*
     * <br> Please handle the case of any exception using App42Listener.
     * @param couponCode code of the coupon redemmed by user.
     * @param couponProperties const of iterms that coupon applied upon.
     *
     * @throws JSONException exception if couponProperties is not proper json document
     */
    public static void couponRedeemed(String couponCode, JSONObject couponProperties) throws JSONException {
        // A blank code or a code with no known campaign returns silently, and neither listener
        // callback fires.
        if(InAppUtils.isNullBlank(couponCode))
            return;
        String campName = InAppManager.getCampaignByCouponCode(couponCode);
        if(campName == null)
            return;

        if(couponProperties == null && couponProperties == null){
            couponProperties = new JSONObject();
        }
        // The caller's JSONObject is changed in place, and the same object is later passed to the
        // listener callbacks.
        couponProperties.put("couponCode", couponCode);
        trackRedeemEvent(campName, couponCode, couponProperties);
    }

    /**This method use to track all the redeemed coupon of App42Push*
     * This API works automatically if UI is made using App42 API's
     * If UI is not created using App42API's please call this method if you are redeeming A coupon .
     * <br> Please handle the case of any exception using App42Listener. If inAppData has no campaign name, the campaign is looked up by the coupon code
     *
     * @param inAppData contains the coupon redeemed info.
     * @param couponProperties if you want to send some more data in coupon redeem event then send those data using this pojo
     * @throws JSONException exception if couponProperties is not proper json document
     */
    public static void couponRedeemed(InAppData inAppData, JSONObject couponProperties) throws JSONException {
        if(inAppData == null)
            return;
        if(InAppUtils.isNullBlank(inAppData.getCouponCode()))
            return;
        String campName = inAppData.getCampName();
        // The coupon code lookup is used only when inAppData carries no campaign name.
        if(InAppUtils.isNullBlank(inAppData.getCampName())){
            campName = InAppManager.getCampaignByCouponCode(inAppData.getCouponCode());
            if(campName == null)
                return;
        }
        if(couponProperties == null){
            couponProperties = new JSONObject();
        }
        couponProperties.put("couponCode", inAppData.getCouponCode());
        trackRedeemEvent(campName, inAppData.getCouponCode(), couponProperties);
    }

    private static void trackRedeemEvent(String campName, final String couponCode, final JSONObject couponProperties){
        // One event per campaign, e.g. campaign "Summer" gives the event "couponRedeemed_Summer".
        String eventName = "couponRedeemed_"+campName;
        App42API.buildEventService().trackEvent(eventName, couponProperties, new App42CallBack() {
            public void onSuccess(Object response) {
                // The listener is read when the result arrives, so a listener set or replaced
                // after the call still receives it.
                if(listener != null)
                    listener.onCouponRedeemedSucceeded(couponCode, couponProperties);
            }
            @Override
            public void onException(Exception ex) {
                if(listener != null)
                    listener.onCouponRedeemedFailed(couponCode, couponProperties);
            }
        });
    }

    /**
     * Activity Context required to display the native Messages, this API needs
     * to be called once in your every activity onCreate() method.
     *
     * @param activity reference of running activity
     */
    public static void setActivityContext(Activity activity) {
        InAppManager.setAppContext(activity);
    }

    /**
     * Use to set the configuration cache for in milliseconds
     *
     * @param caheInterval time in minutes
     */
    public static void setConfigCacheTime(long caheInterval) {
        // Minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000.
        long timeInMiliSec = caheInterval * 60 * 1000;
        InAppPreferences.instance().saveConfigRefreshTime(timeInMiliSec);
    }

    /**
     * Is Virality availble for share.. If it returns true you may enable the Share Option
     */
    public static boolean isViralityAvailable(){
        return InAppManager.isViralityAvailableForShare();
    }

    /**
     * Shares the campaign link through the given social app and finishes the calling activity.
     *
     * @param socialItem social widget object
     * @param context    activity context, finished after the share intent is started
     */
    public static void startActivity(SocialItem socialItem, Context context, final String linkUrl, String campaignNme) {
        final String deviceID = ViralityUtil.getDeviceID(context);
        final long timeStamp = new Date().getTime();

        String SEPARATOR = "/";
        // The share link is linkUrl, then "/", then the code of the chosen social app.
        String shortUrl = linkUrl + SEPARATOR + socialItem.getSocialApp().getCode();
        final String channel = socialItem.getSocialApp().toString();

        // The share is tracked before the chooser opens, so it is counted even if the user then
        // cancels.
        trackShareEvent(campaignNme, deviceID, timeStamp, channel.toLowerCase());

        Intent sharingIntent = ViralityUtil.getChooserIntent(socialItem, shortUrl, context);

        // context must be an Activity; it is cast and finished right after the chooser is started.
        context.startActivity(sharingIntent);
        ((Activity) context).finish();
    }

    private static void trackShareEvent(String campName, String deviceId,
                                        long timeStamp, String chaneelName) {

        JSONObject props = null;
        try {
            props = new JSONObject();
            props.put(Defines.Channel, chaneelName);
            props.put(Defines.CampaignName, campName);
            props.put(Defines.DeviceId, deviceId);
            props.put(Defines.UserName, App42API.getLoggedInUser());
            // Event name is "SHARE-" followed by the campaign name; the result of the call is
            // ignored.
            String eventName = "SHARE-" + campName;
            App42API.buildEventService().trackEvent(eventName, props, new App42CallBack() {
                public void onSuccess(Object response) {

                }

                @Override
                public void onException(Exception ex) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Use to get the current running Virality config.
     * Only channels whose app is installed on the device are added.
     *
     * @param context context used to check the installed apps
     * @return the virality campaign built from the cached configuration
     */
    public static ViralityCampaign getActiveViralityCampaign(Context context) {
        // Stays null if a JSONException is thrown before the campaign is built.
        ViralityCampaign viralityCampiagn = null;

        try {
            // Reads the cached virality config; the content and action objects and the channels
            // and rewardRules arrays must be present.
            String campName = InAppManager.viralityCampiagnJson.optString(InAppConstants.CampaignName.getKey(), "");
            JSONObject content = InAppManager.viralityCampiagnJson.optJSONObject(InAppConstants.Content.getKey());
            JSONObject actions = InAppManager.viralityCampiagnJson.optJSONObject(InAppConstants.Action.getKey());
            viralityCampiagn = new ViralityCampaign(campName, content.optString(InAppConstants.URL.getKey()),
                    actions.optString(Defines.Unit, Defines.RewardUnit.USD.toString()));
            JSONArray channels = content.optJSONArray(Defines.Channels);
            int channelLen = channels.length();
            for (int j = 0; j < channelLen; j++) {
                JSONObject channelJson = channels.getJSONObject(j);
                String appType = channelJson.optString(InAppConstants.Type.getKey());
                Defines.SocialApp socialApp = ViralityUtil.getSocialApp(appType);
                SocialItem item = new SocialItem(channelJson, socialApp);
                // Channel types not recognised by ViralityUtil, and apps not installed on the
                // device, are left out.
                if (socialApp != null) {
                    if (ViralityUtil.isApplicationInstalled(item.getSocialApp().getPackage(), context)) {
                        viralityCampiagn.addSocialWidget(item);
                    }
                }
            }

            JSONArray rewardRules = actions.optJSONArray(Defines.RewardRules);
            for (int k = 0; k < rewardRules.length(); k++) {
                RewardRule rule = new RewardRule(rewardRules.getJSONObject(k));
                viralityCampiagn.addRewardRule(rule);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viralityCampiagn;
    }

    /**
     * Use to get all Virality compaigns that are active for now.
     *
     * @return names of the active virality campaigns
     */
    public static ArrayList<String> getActiveViralityCampaigns() {
        return InAppManager.getActiveViralityCampaigns();
    }
    /**
     * Use to redem manually reward of an user
     *
     * @param uName        userName of the user for whom reward rule is fired
     * @param points       reward Points
     * @param rewardUnit   reward Unit fo id
     * @param campaignName camaping name for which reward points are redeem
     * @param callBack     will get called whenever result is availble
     */
    public static void redeemRewardForUser(String uName, long points, String rewardUnit, String campaignName, App42CallBack callBack){
        // A new service is built on every call from the stored app keys.
        ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
        viralityService.redeemRewardForUser(uName, points, rewardUnit, campaignName, callBack);
    }

    /**Get total rewards of the user
     *
     * @param uName userName
     * @param campaignName name of the campaign
     * @param callBack will get called whenever result is availble
     */
    public static void getRewardOfUser(String uName, String campaignName, App42CallBack callBack){
        ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
        viralityService.getRewardOfUser(uName, campaignName, callBack);
    }

    /**
     * call the API to fire the referral event for campaign
     */
    public static void doReferRewardAction(){
        // Runs only once per install: it needs an install by referral and no referral event fired
        // yet.
        if(!InAppPreferences.instance().isInstallByRefer()){
            return;
        }
        // referral event already fired
        if(InAppPreferences.instance().isInstallReferralEventFired()){
            return;
        }

        ViralityService viralityService = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
        viralityService.getMyReferral(new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                // The response of getMyReferral is expected to be a RewardsPoint.
                RewardsPoint rewardInfo = (RewardsPoint) o;
                try {
                    fireInstallReferrerEvent(rewardInfo);
                    // Saved with true only after the event has been sent without throwing; the
                    // event's own result is not awaited. If building it throws, nothing is saved
                    // and the next enable tries again.
                    InAppPreferences.instance().saveMyReferralInfo(rewardInfo, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                App42Log.debug("App42 Exception" + e.getMessage());
            }
        });
    }

    /**
     * track the referral event of for the given campaign
     * @param reward containes info about the referral
     * @throws JSONException will throw of property of not proper format
     */
    private static void fireInstallReferrerEvent(RewardsPoint reward) throws JSONException {
        // send Event Referrer
        JSONObject props = new JSONObject();
        props.put(Defines.Referrer, reward.getUserName());
        props.put(Defines.ChannelName, reward.getChannel());
        props.put(Defines.UserName, App42API.getLoggedInUser());
        props.put(Defines.CampaignName, reward.getCampaignName());
        // Event name is "INSTALL-" followed by the referral's campaign name.
        String eventName = "INSTALL-" + reward.getCampaignName();
        App42API.buildEventService().trackEvent(eventName, props, new App42CallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onException(Exception e) {

            }
        });
    }
}
