package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the five-argument linkUserFacebookAccount, with app id and secret, on its own thread. The
 * Social result or the failure reaches callBack on this worker thread, not on the caller's.
 */
class LinkUserFacebookAccountWithAppThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final String val$appId;
    private final String val$appSecret;
    private final App42CallBack val$callBack;

    LinkUserFacebookAccountWithAppThread(SocialService this$0, String val$userName, String val$accessToken, String val$appId, String val$appSecret, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$appId = val$appId;
        this.val$appSecret = val$appSecret;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.linkUserFacebookAccount(this.val$userName, this.val$accessToken, this.val$appId, this.val$appSecret);
            this.val$callBack.onSuccess(social);

        } catch (App42Exception e) {
            // The failure is logged before onException, so it is recorded even if the callback
            // itself throws.
            App42Log.error(" Exception :" +e);

            this.val$callBack.onException(e);
        }
    }
}
