/*
 * Sends one status for a user name through the single call SocialService.updateSocialStatusForAll
 * on a worker thread, and passes the Social result to callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateSocialStatusForAllThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String status;
    private final App42CallBack callBack;

    UpdateSocialStatusForAllThread(SocialService service, String userName, String status, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.status = status;
        this.callBack = callBack;
    }

    public void run() {
        try {

                  // This is one service call, so success or failure is reported to callBack as a
                  // whole.
                  Social social =  this.service.updateSocialStatusForAll(this.userName, this.status);

                 this.callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // A failure is reported once, through onException after logging, and only
            // App42Exception is caught.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
