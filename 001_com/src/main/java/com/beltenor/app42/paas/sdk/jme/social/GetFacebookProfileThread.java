package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for getFacebookProfile, keyed by accessToken alone. onSuccess receives the Social
 * result on this thread.
 */
class GetFacebookProfileThread extends Thread {
    private final SocialService this$0;
    private final String val$accessToken;
    private final App42CallBack val$callBack;

    GetFacebookProfileThread(SocialService this$0, String val$accessToken, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$accessToken = val$accessToken;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.getFacebookProfile(this.val$accessToken);
            this.val$callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // The failure is logged before onException. Other exception types end the thread
            // without any callback.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
