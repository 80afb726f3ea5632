/*
 * Posts a Twitter status update for a user name through SocialService.updateTwitterStatus on a
 * worker thread, and passes the Social result to callBack.onSuccess.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateTwitterStatusThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String status;
    private final App42CallBack callBack;

    UpdateTwitterStatusThread(SocialService service, String userName, String status, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.status = status;
        this.callBack = callBack;
    }

    public void run() {
        try {

            // This blocks only the worker thread until the service returns.
            Social social = this.service.updateTwitterStatus(this.userName, this.status);

            this.callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
           // App42Exception is logged and then handed to callBack.onException, while any other
           // exception ends the thread with no callback.
           App42Log.error(" Exception :" +e );
            this.callBack.onException(e);
        }


    }

}
