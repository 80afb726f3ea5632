/*
 * Fetches the Facebook friends for an access token through
 * SocialService.getFacebookFriendsFromAccessToken on a separate thread, and delivers the Social
 * result to callBack.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFacebookFriendsFromAccessTokenThread extends Thread {
    private final SocialService service;
    private final String accessToken;
    private final App42CallBack callBack;

    GetFacebookFriendsFromAccessTokenThread(SocialService service, String accessToken, App42CallBack callBack) {
        this.service = service;
        this.accessToken = accessToken;
        this.callBack = callBack;
    }

    public void run() {
        try {

             // Blocks this worker thread, not the caller, until the service returns.
             Social social =  this.service.getFacebookFriendsFromAccessToken(this.accessToken);
             this.callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // Exceptions other than App42Exception are not caught, so they end the thread and
            // callBack hears nothing.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
