/*
 * Looks up Facebook friends by user name rather than by access token through
 * SocialService.getFacebookFriendsFromLinkUser on a worker thread, and gives the Social result to
 * callBack.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFacebookFriendsFromLinkUserThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final App42CallBack callBack;

    GetFacebookFriendsFromLinkUserThread(SocialService service, String userName, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.callBack = callBack;
    }

    public void run() {
        try {

            Social social = this.service.getFacebookFriendsFromLinkUser(this.userName);
            this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // On App42Exception the error is logged first and then handed to callBack.onException,
            // and nothing is retried.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
