package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the two-argument linkUserFacebookAccount, which takes no appId or appSecret, unlike
 * LinkUserFacebookAccountWithAppThread. The Social result reaches callBack on this worker thread.
 */
class LinkUserFacebookAccountThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final App42CallBack val$callBack;

    LinkUserFacebookAccountThread(SocialService this$0, String val$userName, String val$accessToken, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.linkUserFacebookAccount(this.val$userName, this.val$accessToken);
              this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // Other exception types end the thread with no callback.
            App42Log.error(" Exception :" + e);
            this.val$callBack.onException(e);
        }

    }

}
