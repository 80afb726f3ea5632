package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the three-argument linkUserLinkedInAccount, passing no apiKey or secretKey. callBack runs
 * on this worker thread.
 */
class LinkUserLinkedInAccountThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final String val$accessTokenSecret;
    private final App42CallBack val$callBack;

    LinkUserLinkedInAccountThread(SocialService this$0, String val$userName, String val$accessToken, String val$accessTokenSecret, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$accessTokenSecret = val$accessTokenSecret;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {
            Social social = this.this$0.linkUserLinkedInAccount(this.val$userName, this.val$accessToken, this.val$accessTokenSecret);
              this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // Only App42Exception is handled. Other exceptions end the thread with no callback.
               App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }

    }

}
