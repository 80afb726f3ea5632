package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the five-argument linkUserTwitterAccount, with consumerKey and consumerSecret, whereas
 * LinkUserTwitterAccountThread passes only the two tokens. The Social result goes to callBack on this worker
 * thread.
 */
class LinkUserTwitterAccountWithConsumerKeyThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final String val$accessTokenSecret;
    private final String val$consumerKey;
    private final String val$consumerSecret;
    private final App42CallBack val$callBack;

    LinkUserTwitterAccountWithConsumerKeyThread(SocialService this$0, String val$userName, String val$accessToken, String val$accessTokenSecret, String val$consumerKey, String val$consumerSecret, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$accessTokenSecret = val$accessTokenSecret;
        this.val$consumerKey = val$consumerKey;
        this.val$consumerSecret = val$consumerSecret;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {
            Social social = this.this$0.linkUserTwitterAccount(this.val$userName, this.val$accessToken, this.val$accessTokenSecret , this.val$consumerKey , this.val$consumerSecret);
              this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // Only App42Exception is caught. Any other exception ends the thread without a
            // callback.
            App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }


    }

}
