/*
 * Sends a link post with a chosen picture, name and description through
 * SocialService.facebookLinkPostWithCustomThumbnail on a separate thread. All six values are fixed
 * at construction. Once the thread is started, run forwards them in that order and then reports
 * the response or the App42Exception to callBack from the worker thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FacebookLinkPostWithCustomThumbnailThread extends Thread {
    private final SocialService service;
    private final String accessToken;
    private final String link;
    private final String message;
    private final String pictureUrl;
    private final String name;
    private final String description;
    private final App42CallBack callBack;

    FacebookLinkPostWithCustomThumbnailThread(SocialService service, String accessToken, String link, String message, String pictureUrl, String name, String description, App42CallBack callBack) {
        this.service = service;
        this.accessToken = accessToken;
        this.link = link;
        this.message = message;
        this.pictureUrl = pictureUrl;
        this.name = name;
        this.description = description;
        this.callBack = callBack;
    }

    public void run() {
        try {

            // Argument order must match the service method: pictureUrl, name and description are
            // all Strings, so a swap would compile but post the wrong fields.
            App42Response response = this.service.facebookLinkPostWithCustomThumbnail(this.accessToken, this.link, this.message, this.pictureUrl, this.name, this.description);
           this.callBack.onSuccess(response);

        }
        catch (App42Exception e)
        {
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }
    }
}
