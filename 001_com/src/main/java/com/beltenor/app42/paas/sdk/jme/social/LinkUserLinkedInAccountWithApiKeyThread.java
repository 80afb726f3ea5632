/*
 * Links a user's LinkedIn tokens together with app-level keys on a background thread. The
 * constructor stores the five Strings, and run sends them once the caller starts the thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the five-argument linkUserLinkedInAccount, with apiKey and secretKey, whereas
 * LinkUserLinkedInAccountThread sends only the tokens. The result arrives through callBack on this worker
 * thread.
 */
class LinkUserLinkedInAccountWithApiKeyThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final String accessTokenSecret;
    private final String apiKey;
    private final String secretKey;
    private final App42CallBack callBack;

    LinkUserLinkedInAccountWithApiKeyThread(SocialService service, String userName, String accessToken, String accessTokenSecret, String apiKey, String secretKey, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The order is userName, accessToken, accessTokenSecret, apiKey, secretKey, and since
            // all are Strings a swap compiles and sends the wrong credentials.
            Social social = this.service.linkUserLinkedInAccount(this.userName, this.accessToken, this.accessTokenSecret , this.apiKey , this.secretKey);
              this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // App42Exception is logged and then forwarded, while other exception types escape
               // run, end the thread and never reach callBack.
               App42Log.error(" Exception :" +e );
            this.callBack.onException(e);
        }

    }

}
