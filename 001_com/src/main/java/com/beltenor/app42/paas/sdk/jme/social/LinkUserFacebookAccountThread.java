/*
 * Links a user name to a Facebook access token on a background thread. The constructor just
 * captures the inputs, and nothing happens until the caller starts the thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the two-argument linkUserFacebookAccount, which takes no appId or appSecret, unlike
 * LinkUserFacebookAccountWithAppThread. The Social result reaches callBack on this worker thread.
 */
class LinkUserFacebookAccountThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final App42CallBack callBack;

    LinkUserFacebookAccountThread(SocialService service, String userName, String accessToken, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.callBack = callBack;
    }

    public void run() {
        try {

            // The call blocks only this worker thread.
            Social social = this.service.linkUserFacebookAccount(this.userName, this.accessToken);
              this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // App42Exception is logged and forwarded to callBack.onException, while any other
            // exception type escapes run and ends the thread with no callback.
            App42Log.error(" Exception :" + e);
            this.callBack.onException(e);
        }

    }

}
