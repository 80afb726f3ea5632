/*
 * Holds the text of an alert-style in-app message. The base class reads the action, campaign name
 * and type. This constructor then reads the title, message, both button labels and an optional
 * coupon code from the content object of the same JSON.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import org.json.JSONObject;

public class AlertData extends InAppData {
    private final String title;
    private final String message;
    private final String submitBtntext;
    private final String cancelBtnText;

    public AlertData(JSONObject msgJson) {
        super(msgJson);
        // The base constructor returns early on null. This check therefore turns a missing
        // campaign into an App42Exception instead of an alert with empty fields.
        if (msgJson == null)
            throw new App42Exception("Invalid campaign.");

        JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
        title = contentJson.optString(InAppConstants.Title.getKey());
        message = contentJson.optString(InAppConstants.Message.getKey());
        submitBtntext = contentJson.optString(InAppConstants.SubmitBtnText.getKey());
        cancelBtnText = contentJson.optString(InAppConstants.CancelBtnText.getKey());
        // With null as the fallback, the coupon code stays null when absent. The other fields fall
        // back to the empty string that optString returns.
        setCouponCode(contentJson.optString(InAppConstants.CouponCode.getKey(), null));
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {

        return message;
    }

    public String getAcceptBtntext() {
        return submitBtntext;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }
}
