/*
 * Calls SocialService.updateFacebookStatus with the stored user name and status on a worker
 * thread, passing the resulting Social to onSuccess or the App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateFacebookStatusThread extends Thread {
    private final SocialService service;
    private final String userName;
    private final String status;
    private final App42CallBack callBack;

    UpdateFacebookStatusThread(SocialService service, String userName, String status, App42CallBack callBack) {
        this.service = service;
        this.userName = userName;
        this.status = status;
        this.callBack = callBack;
    }

    public void run() {

        try {

            Social social = this.service.updateFacebookStatus(this.userName, this.status);
              this.callBack.onSuccess(social);


        } catch (App42Exception e) {
            // Only App42Exception is caught; any other runtime exception ends the thread without
            // reaching the callback.
            App42Log.error(" Exception :" +e);
            this.callBack.onException(e);
        }
    }
}
