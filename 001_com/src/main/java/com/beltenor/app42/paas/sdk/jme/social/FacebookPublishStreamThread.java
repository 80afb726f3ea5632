/*
 * Uploads a file stream with a name and message through SocialService.facebookPublishStream on its
 * own thread, and hands the response or the failure to callBack from that thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.io.InputStream;

class FacebookPublishStreamThread extends Thread {
    private final SocialService service;
    private final String accessToken;
    private final String name;
    /**
     * The stream is passed on as given, and this class neither reads, resets nor closes it, so its
     * lifetime stays with the caller.
     */
    private final InputStream fileStream;
    private final String message;
    private final App42CallBack callBack;

    FacebookPublishStreamThread(SocialService service, String accessToken, String name, InputStream fileStream, String message, App42CallBack callBack) {
        this.service = service;
        this.accessToken = accessToken;
        this.name = name;
        this.fileStream = fileStream;
        this.message = message;
        this.callBack = callBack;
    }

    public void run() {
        try {

             App42Response response = this.service.facebookPublishStream(this.accessToken, this.name, this.fileStream, this.message);
             this.callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            // The failure is logged before callBack.onException, so it is recorded even if the
            // callback itself throws.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
