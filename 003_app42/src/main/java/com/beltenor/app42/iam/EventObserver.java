/*
 * Reacts to each tracked event in two steps: it may first pay referral rewards, and it then shows
 * at most one in-app campaign. The reward path loads the user's referral info from preferences, or
 * once from the server. It then tries an all-users award, followed by separate friend and referrer
 * awards. These awards share a two-character binary earn status kept in preferences: the low bit
 * marks the friend side as paid, the high bit the referrer side, and "11" means both. Campaign
 * display asks InAppManager for the event's active campaigns, builds data for the first usable one
 * and hands it to App42CampaignAPI.
 */
package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.AlertData;
import com.beltenor.app42.iam.model.CustomDialogData;
import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.model.SurveyData;
import com.beltenor.app42.iam.utils.InAppConstants;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.iam.utils.InAppType;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines;
import com.beltenor.app42.virality.model.RewardRule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObserver extends App42EventObserver {

    public EventObserver(App42API apiReference) {
        super(apiReference);
    }

    /**
     * Earn status with both bits set; once it is stored, isReadyToEarn refuses every further
     * award.
     */
    private final String AllUserEarn = "11";

    @Override
    public void notifyObserver(String eventName) {
        JSONObject eventJson;
        try {
            // Rewards are checked before the campaign lookup, so they run even when the event has
            // no campaign. Both steps share one try, so an exception from either ends the call
            // with the same log line.
            checkForVirality(eventName);
            ArrayList<String> campaignList = InAppManager.getActiveCampaigns(eventName);
            if (campaignList == null || campaignList.size() == 0) return;

            // Campaigns are tried in list order. One whose data is null (outside its dates,
            // frequency or install checks) or whose type is not recognised is skipped. The first
            // one shown ends the loop, so an event shows at most one campaign.
            for (String camp : campaignList) {
                App42Log.debug("Event has been occured--" + eventName);
                // checking frequency before show
                eventJson = InAppManager.getInAppData(camp);
                if (eventJson != null) {
                    App42Log.debug("Event JSOn--" + eventJson.toString());
                    String type;
                    type = eventJson.optString(InAppConstants.Type.getKey());
                    InAppData inAppData = getInAppdata(type, eventJson);
                    if (inAppData == null) continue;
                     /*
                    making campaign object and calling to show the app42 notification
                     */
                    App42CampaignAPI.getInstance().notifyClient(inAppData, inAppData.getInAppType());
                    break;
                }

            }

        } catch (Exception e) {
            App42Log.info("No Campaigns are found");
        }
    }

    /*
       fetching myInfo from server or preference
     */
    private void earnReferralPoints(final String eventName) {
        if (App42API.appContext == null) return;
        String myReferralJson = InAppPreferences.instance().getMyReferralInfo();
        // Referral info is fetched from the server only when none is cached. The success callback
        // caches it, so later events take the else branch and read it locally. Awards on this path
        // happen asynchronously, after the response arrives.
        if (myReferralJson == null) {
            ViralityService vs = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
            vs.getMyReferral(new App42CallBack() {
                @Override
                public void onSuccess(Object o) {
                    RewardsPoint refInfo = (RewardsPoint) o;
                    InAppPreferences.instance().saveMyReferralInfo(refInfo, false);
                    eardFriendReferrerAward(eventName, refInfo.getCampaignName(), refInfo.getUserName());
                }

                @Override
                public void onException(Exception e) {
                    String message = "App42 Exception" + e.getMessage();
                    App42Log.debug(message);
                }
            });
        } else {
            try {
                // A cached string that fails to parse is only printed, and no award is made for
                // this event.
                RewardsPoint refInfo = ViralityUtil.convertToInfo(myReferralJson);
                eardFriendReferrerAward(eventName, refInfo.getCampaignName(), refInfo.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /*
         checking for referral provided or not
     */
    private void checkForVirality(String eventName) {
        if (App42CampaignAPI.isViralityAvailable()) {
            // Keeps the part before the last hyphen as the name matched against reward rules, e.g.
            // "signup-2" becomes "signup". A hyphen at position 0, or no hyphen, leaves the name
            // unchanged.
            int index = eventName.lastIndexOf('-');
            if (index > 0) eventName = eventName.substring(0, index);
            earnReferralPoints(eventName);
        }
    }


    /**
     * Order matters here. A paid all-users rule stores "11", after which both earnForUser calls
     * find isReadyToEarn false and pay nothing more. The friend award goes to the logged-in user
     * with bit 1, and the referrer award goes to frindId with bit 2.
     */
    private void eardFriendReferrerAward(String eventName, String campName, String frindId) {
        /*
        AllUsers rule rewards both users once, then marks earning as complete
         */
        earnForAllUser(eventName, campName, frindId);

        /*
        Friend program earns
         */
        earnForUser(eventName, Defines.ReferWhom.Friend, campName, App42API.getLoggedInUser(), 0);

        /*
        Referrer program earns
         */
        earnForUser(eventName, Defines.ReferWhom.Referrer, campName, frindId, 1);
    }


    /**
     * position picks the bit: 0 gives 1 << 0 = 1 for the friend side, and 1 gives 1 << 1 = 2 for
     * the referrer side. The status is read once before the award, and getUpdateBinary works from
     * that value.
     */
    private void earnForUser(String eventName, Defines.ReferWhom referWhom, String campName, String touserId, int position) {
        try {
            String earnBinary = InAppPreferences.instance().gerReferBinary();
            if (isReadyToEarn(earnBinary, referWhom)) {
                RewardRule rewardRule = InAppManager.getWhomRewardRuleIfExist(eventName, referWhom.toString(), campName);
                if (rewardRule != null) {
                    earnReward(rewardRule, campName, touserId, 1 << position);
                    // The status is written as soon as the request is sent; a failed request
                    // clears this side's bit again.
                    InAppPreferences.instance().updateEarnStatusOnInstall(getUpdateBinary(earnBinary, referWhom));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private boolean isReadyToEarn(String earnBinary, Defines.ReferWhom refwhom) {
        // Parses the status as base 2: "00"→0, "01"→1, "10"→2, "11"→3. A side may earn only while
        // its own bit is clear: the referrer at 1 (friend already paid), the friend at 2 (referrer
        // already paid), and both at 0.
        int intVal = Integer.parseInt(earnBinary, 2);
        if (intVal == 3) return false;
        if (intVal == 0) return true;
        if (refwhom == Defines.ReferWhom.Referrer && intVal == 1) return true;
        if (refwhom == Defines.ReferWhom.Friend && intVal == 2) return true;
        return false;
    }

    /**
     * Sets the side's bit. From "00", the friend gets "01" and the referrer gets "10". From any
     * other value the result is "11", e.g. friend with "10" gives "11". Callers reach this only
     * when the side's bit was clear.
     */
    private String getUpdateBinary(String earnBinary, Defines.ReferWhom refwhom) {
        if (refwhom == Defines.ReferWhom.Friend) {
            if (earnBinary.equals("00"))
                return "01";
            else
                return AllUserEarn;
        }
        if (refwhom == Defines.ReferWhom.Referrer) {
            if (earnBinary.equals("00"))
                return "10";
            else
                return AllUserEarn;

        }
        return earnBinary;
    }

    private void earnForAllUser(String eventName, String campName, String frindId) {
        try {
            String earnBinary = InAppPreferences.instance().gerReferBinary();
            // The all-users rule is tried only while neither side has earned. Both users are paid
            // with earnBits 3, so a failed request for either one clears both bits.
            if (earnBinary.equals("00")) {
                RewardRule rewardRule = InAppManager.getWhomRewardRuleIfExist(eventName, Defines.ReferWhom.AllUsers.toString(), campName);
                if (rewardRule != null) {
                    earnReward(rewardRule, campName, App42API.getLoggedInUser(), 3);
                    earnReward(rewardRule, campName, frindId, 3);
                    InAppPreferences.instance().updateEarnStatusOnInstall(AllUserEarn);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void earnReward(RewardRule rewardRule, String campName, String userId, final int earnBits) {
        // A null user, campaign or rule skips the award silently. The occurrence is counted before
        // the request. A failed request clears earnBits (1 friend, 2 referrer, 3 both) from the
        // earn status again, so a later event pays that side then.
        if (rewardRule != null && userId != null && campName != null) {
            InAppPreferences.instance().saveOccurences(campName);
            ViralityService vs = new ViralityService(App42API.appApiKey, App42API.appSecretKey);
            vs.earnRewardForUser(userId, rewardRule.getRewardPoints(), rewardRule.getUnit(), campName, new App42CallBack() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onException(Exception e) {
                    // Example: status "11" with earnBits 2 gives 3 & ~2 = 1, written back as "0" +
                    // "1" = "01", so the referrer side may earn again. The status is reread at
                    // failure time, so bits set since the request was sent are kept.
                    int earnVal = Integer.parseInt(InAppPreferences.instance().gerReferBinary(), 2) & ~earnBits;
                    InAppPreferences.instance().updateEarnStatusOnInstall((earnVal >> 1) + "" + (earnVal & 1));
                }
            });
        }


    }

    /*
     this function create object and returns the appropriate campaign data
     */
    private InAppData getInAppdata(String type, JSONObject eventJson) throws JSONException {
        InAppData inAppData;
        // Interstitial yields CustomDialogData, and Confirmation and Alert share AlertData. Survey
        // is matched ignoring case, while the others must match exactly. Any other type returns
        // null, and notifyObserver moves on to the next campaign.
        if (type.equals(InAppType.Interstitial.getType())) {
            inAppData = new CustomDialogData(eventJson);
            return inAppData;
        } else if (type.equals(InAppType.Confirmation.getType()) || type.equals(InAppType.Alert.getType())) {
            inAppData = new AlertData(eventJson);
            return inAppData;
        } else if (type.equalsIgnoreCase(InAppType.Survey.getType())) {
            inAppData = new SurveyData(eventJson);
            return inAppData;
        }
        return null;
    }


}
