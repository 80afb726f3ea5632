/*
 * Base for the in-app message models. Its constructor parses the fields shared by every message
 * kind, and subclasses read their own content after calling it. The action and cancel action are
 * each built only when their JSON object is present. A cancel action is never read for Alert
 * messages.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppDefines.InAppType;

import org.json.JSONObject;

public class InAppData {
    private App42Action action;
    private App42Action cancelAction;
    private String campName;
    private InAppType inAppType;
    private String couponCode;


    public InAppType getInAppType() {
        return inAppType;
    }

    public void setInAppType(InAppType inAppType) {
        this.inAppType = inAppType;
    }


    /**
     * Stays null unless a subclass sets it after reading its content.
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponCode() {

        return couponCode;
    }


    public App42Action getCancelAction() {
        return cancelAction;
    }

    public String getCampName() {
        return campName;
    }

    public App42Action getAction() {
        return action;
    }


    /**
     * A null message leaves every field null, and each subclass decides whether to reject that.
     */
    public InAppData(JSONObject msgJson) {
        if (msgJson == null)
            return;
        JSONObject clickJson = msgJson.optJSONObject(InAppConstants.Action.getKey());
        if (clickJson != null)
            action = new App42Action(clickJson);
        campName = msgJson.optString(InAppConstants.CampaignName.getKey());
        inAppType = InAppType.getByValue(msgJson.optString(InAppConstants.Type.getKey()));

        // Alert messages skip the cancel object even when the JSON holds one, so getCancelAction
        // returns null for them.
        if (inAppType != InAppType.Alert) {
            JSONObject cancelJson = msgJson.optJSONObject(InAppConstants.Cancel.getKey());
            if (cancelJson != null)
                cancelAction = new App42Action(cancelJson);
        }
    }
}
