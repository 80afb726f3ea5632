package com.beltenor.app42.iam;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.InAppDefines.InAppType;

import org.json.JSONObject;

/**
 * Listener notified of in-app messages and coupon redemption results.
 */
public interface App42InAppListener {

        /**
         * InApp App communication instance
         * returned in the method, InAppData type String, KeyValue, image
         * Use getType to fetch the different type of data
         * use getData to fetch the InApp data for String, InApp image and KeyValue InApp message object returned in receivedInAppMessage
         **/
        void onInAppReceived(InAppData responseData, InAppType type);

        /**This callbac will get called if coupon redeem request failed.
         * @param couponCode coupon code that failed to be redeemed.
         * @param couponProperties As passed. By default contains couponCode property
         */
        void onCouponRedeemedFailed(String couponCode, JSONObject couponProperties);

        /**This callbac will get called if coupon redeem request succeeded.
         * @param couponCode coupon code that was redeemed.
         * @param couponProperties As passed. By default contains couponCode property
         */
        void onCouponRedeemedSucceeded(String couponCode, JSONObject couponProperties);
    }
