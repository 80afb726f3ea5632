package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for getFacebookFriendsFromAccessToken. It needs only the token, not an App42 user
 * name, and reports through callBack on this thread.
 */
class GetFacebookFriendsFromAccessTokenThread extends Thread {
    private final SocialService this$0;
    private final String val$accessToken;
    private final App42CallBack val$callBack;

    GetFacebookFriendsFromAccessTokenThread(SocialService this$0, String val$accessToken, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$accessToken = val$accessToken;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

             Social social =  this.this$0.getFacebookFriendsFromAccessToken(this.val$accessToken);
             this.val$callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // Only App42Exception reaches onException. Any other exception ends the thread without
            // a callback.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
