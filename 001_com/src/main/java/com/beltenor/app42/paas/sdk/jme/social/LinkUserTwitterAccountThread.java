package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the three-argument linkUserTwitterAccount, passing no consumerKey or consumerSecret.
 * callBack runs on this worker thread.
 */
class LinkUserTwitterAccountThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final String val$accessTokenSecret;
    private final App42CallBack val$callBack;

    LinkUserTwitterAccountThread(SocialService this$0, String val$userName, String val$accessToken, String val$accessTokenSecret, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$accessTokenSecret = val$accessTokenSecret;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {
            Social social = this.this$0.linkUserTwitterAccount(this.val$userName, this.val$accessToken, this.val$accessTokenSecret);
              this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // The failure is logged before onException. Other exception types skip both
               // callbacks.
               App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }

    }

}
