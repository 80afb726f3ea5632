/*
 * Reads the Facebook profile for an access token through SocialService.getFacebookProfile on its
 * own thread, and passes the Social result to callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFacebookProfileThread extends Thread {
    private final SocialService service;
    private final String accessToken;
    private final App42CallBack callBack;

    GetFacebookProfileThread(SocialService service, String accessToken, App42CallBack callBack) {
        this.service = service;
        this.accessToken = accessToken;
        this.callBack = callBack;
    }

    public void run() {
        try {

            Social social = this.service.getFacebookProfile(this.accessToken);
            this.callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // Only App42Exception is routed to callBack, and other exceptions escape run and end
            // the thread silently.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
