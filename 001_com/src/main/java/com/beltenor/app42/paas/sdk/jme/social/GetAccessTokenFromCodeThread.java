/*
 * Exchanges an authorization code, app id and app secret for an access token through
 * SocialService.getAccessTokenFromCode on a worker thread, and passes the resulting String to
 * callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetAccessTokenFromCodeThread extends Thread {
    private final SocialService service;
    private final String code;
    private final String appId;
    private final String appSecret;
    private final App42CallBack callBack;

    GetAccessTokenFromCodeThread(SocialService service, String code, String appId, String appSecret, App42CallBack callBack) {
        this.service = service;
        this.code = code;
        this.appId = appId;
        this.appSecret = appSecret;
        this.callBack = callBack;
    }

    public void run() {
        try {

            String str = this.service.getAccessTokenFromCode(this.code, this.appId, this.appSecret);
            this.callBack.onSuccess(str);

        }
        catch (Exception e)
        {
            // This catch takes any Exception, and it also covers the onSuccess call, so an
            // exception thrown by the callback's success handler reaches onException as well.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
