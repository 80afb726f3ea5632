package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

/**
 * Worker thread for facebookLinkPostWithCustomThumbnail. The six strings are all of one type and
 * are passed positionally, so swapping constructor arguments is not caught by the compiler.
 */
class FacebookLinkPostWithCustomThumbnailThread extends Thread {
    private final SocialService this$0;
    private final String val$accessToken;
    private final String val$link;
    private final String val$message;
    private final String val$pictureUrl;
    private final String val$name;
    private final String val$description;
    private final App42CallBack val$callBack;

    FacebookLinkPostWithCustomThumbnailThread(SocialService this$0, String val$accessToken, String val$link, String val$message, String val$pictureUrl, String val$name, String val$description, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$accessToken = val$accessToken;
        this.val$link = val$link;
        this.val$message = val$message;
        this.val$pictureUrl = val$pictureUrl;
        this.val$name = val$name;
        this.val$description = val$description;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            App42Response response = this.this$0.facebookLinkPostWithCustomThumbnail(this.val$accessToken, this.val$link, this.val$message, this.val$pictureUrl, this.val$name, this.val$description);
           this.val$callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            // Only App42Exception is caught. A runtime failure ends the thread without calling
            // onSuccess or onException.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }
    }
}
