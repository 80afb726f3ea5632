package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.io.InputStream;

/**
 * Worker thread for facebookPublishStream. fileStream is the caller's stream object, passed on
 * from this thread, so the caller should leave it open and untouched until a callback arrives.
 */
class FacebookPublishStreamThread extends Thread {
    private final SocialService this$0;
    private final String val$accessToken;
    private final String val$name;
    private final InputStream val$fileStream;
    private final String val$message;
    private final App42CallBack val$callBack;

    FacebookPublishStreamThread(SocialService this$0, String val$accessToken, String val$name, InputStream val$fileStream, String val$message, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$accessToken = val$accessToken;
        this.val$name = val$name;
        this.val$fileStream = val$fileStream;
        this.val$message = val$message;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

             App42Response response = this.this$0.facebookPublishStream(this.val$accessToken, this.val$name, this.val$fileStream, this.val$message);
             this.val$callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            // Only App42Exception reaches onException. Other exceptions end the thread with no
            // callback.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
