/*
 * Links a user's Twitter tokens together with app consumer credentials without blocking the
 * caller. The constructor only stores the values, run sends them once the thread is started, and
 * the outcome goes to callBack from the worker thread.
 */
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
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final String accessTokenSecret;
    private final String consumerKey;
    private final String consumerSecret;
    private final App42CallBack callBack;

    LinkUserTwitterAccountWithConsumerKeyThread(SocialService service, String userName, String accessToken, String accessTokenSecret, String consumerKey, String consumerSecret, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The five Strings go in the order userName, accessToken, accessTokenSecret,
            // consumerKey, consumerSecret, which must match the service method because a swap
            // still compiles.
            Social social = this.service.linkUserTwitterAccount(this.userName, this.accessToken, this.accessTokenSecret , this.consumerKey , this.consumerSecret);
              this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // Only App42Exception is caught, and any other exception ends the thread without
            // calling callBack.
            App42Log.error(" Exception :" +e );
            this.callBack.onException(e);
        }


    }

}
