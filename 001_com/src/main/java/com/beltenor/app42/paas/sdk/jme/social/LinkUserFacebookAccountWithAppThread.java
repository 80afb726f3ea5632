/*
 * Links a user name to a Facebook access token, also sending the app id and app secret, through
 * the four-argument SocialService.linkUserFacebookAccount on its own thread. The Social result or
 * the App42Exception reaches callBack from that thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class LinkUserFacebookAccountWithAppThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String accessToken;
    private final String appId;
    private final String appSecret;
    private final App42CallBack callBack;

    LinkUserFacebookAccountWithAppThread(SocialService service, String userName, String accessToken, String appId, String appSecret, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.accessToken = accessToken;
        this.appId = appId;
        this.appSecret = appSecret;
        this.callBack = callBack;
    }

    public void run() {
        try {

            // appId and appSecret follow the token in this order, and swapping these Strings would
            // still compile.
            Social social = this.service.linkUserFacebookAccount(this.userName, this.accessToken, this.appId, this.appSecret);
            this.callBack.onSuccess(social);

        } catch (App42Exception e) {
            App42Log.error(" Exception :" +e);

            this.callBack.onException(e);
        }
    }
}
