/*
 * Links a user name to a Twitter access token and secret through the three-argument
 * SocialService.linkUserTwitterAccount on a worker thread, and hands the Social result to
 * callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class LinkUserTwitterAccountThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final String accessTokenSecret;
    private final App42CallBack callBack;

    LinkUserTwitterAccountThread(SocialService service, String userName, String accessToken, String accessTokenSecret, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // This blocks only the worker thread, and the caller returns as soon as it has started
            // the thread.
            Social social = this.service.linkUserTwitterAccount(this.userName, this.accessToken, this.accessTokenSecret);
              this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // The exception is logged and then passed to callBack.onException, and nothing else
               // is caught.
               App42Log.error(" Exception :" +e );
            this.callBack.onException(e);
        }

    }

}
