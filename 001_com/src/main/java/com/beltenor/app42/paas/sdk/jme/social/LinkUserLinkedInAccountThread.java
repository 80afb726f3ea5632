/*
 * Links a user name to a LinkedIn access token and token secret through the three-argument
 * SocialService.linkUserLinkedInAccount on a worker thread, and sends the Social result to
 * callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class LinkUserLinkedInAccountThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final String accessTokenSecret;
    private final App42CallBack callBack;

    LinkUserLinkedInAccountThread(SocialService service, String userName, String accessToken, String accessTokenSecret, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The token comes before the secret, and since both are Strings the compiler cannot
            // catch a swapped pair.
            Social social = this.service.linkUserLinkedInAccount(this.userName, this.accessToken, this.accessTokenSecret);
              this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // Only App42Exception reaches callBack.onException after being logged, and other
               // exceptions end the thread with no callback.
               App42Log.error(" Exception :" +e );
            this.callBack.onException(e);
        }

    }

}
