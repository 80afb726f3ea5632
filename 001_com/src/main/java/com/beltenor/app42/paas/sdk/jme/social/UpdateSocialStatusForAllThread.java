package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for updateSocialStatusForAll. callBack is invoked on this thread, not on the one
 * that started it.
 */
class UpdateSocialStatusForAllThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$status;
    private final App42CallBack val$callBack;

    UpdateSocialStatusForAllThread(SocialService this$0, String val$userName, String val$status, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$status = val$status;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

                  Social social =  this.this$0.updateSocialStatusForAll(this.val$userName, this.val$status);

                 this.val$callBack.onSuccess(social);


        }
        catch (App42Exception e)
        {
            // Only App42Exception is caught here. Any other exception ends the thread with neither
            // onSuccess nor onException called.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
