package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Worker thread for facebookLinkPost. The App42Response is delivered to onSuccess on this thread,
 * not the caller's.
 */
class FacebookLinkPostThread extends Thread {
    private final SocialService this$0;
    private final String val$accessToken;
    private final String val$link;
    private final String val$message;
    private final App42CallBack val$callBack;

    FacebookLinkPostThread(SocialService this$0, String val$accessToken, String val$link, String val$message, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$accessToken = val$accessToken;
        this.val$link = val$link;
        this.val$message = val$message;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            App42Response response = this.this$0.facebookLinkPost(this.val$accessToken, this.val$link, this.val$message);
            this.val$callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            // The failure is logged first, then handed to onException. Exceptions of any other
            // type skip both callbacks.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
