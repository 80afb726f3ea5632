/*
 * Performs SocialService.facebookLinkPost away from the caller's thread. The constructor only
 * stores the arguments, and run, once the caller starts the thread, sends them and hands the
 * response to callBack.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FacebookLinkPostThread extends Thread {
    private final SocialService service;
    private final String accessToken;
    private final String link;
    private final String message;
    private final App42CallBack callBack;

    FacebookLinkPostThread(SocialService service, String accessToken, String link, String message, App42CallBack callBack) {
        this.service = service;
        this.accessToken = accessToken;
        this.link = link;
        this.message = message;
        this.callBack = callBack;
    }

    public void run() {
        try {

            App42Response response = this.service.facebookLinkPost(this.accessToken, this.link, this.message);
            this.callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            // Only App42Exception is caught. It is logged and then passed to callBack, while any
            // other exception ends the thread without a callback.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
