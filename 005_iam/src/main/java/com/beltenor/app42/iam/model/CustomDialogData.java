/*
 * Adds a background image and a coupon code, both read from the content object, to the fields
 * InAppData parses from the same message JSON.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;

import org.json.JSONObject;

public class CustomDialogData extends InAppData {
    private String backgroundImage;

    public CustomDialogData(JSONObject msgJson) {
        super(msgJson);
        // Unlike AlertData, a null message gives an object with every field null rather than an
        // exception.
        if (msgJson == null) {
            return;
        }
        JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
        backgroundImage = contentJson.optString(InAppConstants.BackgroundImage.getKey());
        setCouponCode(contentJson.optString(InAppConstants.CouponCode.getKey(), null));
    }


    public String getBackgroundImage() {
        return backgroundImage;
    }
}
