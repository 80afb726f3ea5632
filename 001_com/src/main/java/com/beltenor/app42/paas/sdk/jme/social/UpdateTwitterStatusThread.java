package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for updateTwitterStatus. The Social result is handed to onSuccess on this thread.
 */
class UpdateTwitterStatusThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$status;
    private final App42CallBack val$callBack;

    UpdateTwitterStatusThread(SocialService this$0, String val$userName, String val$status, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$status = val$status;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.updateTwitterStatus(this.val$userName, this.val$status);

            this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
           // Only App42Exception reaches onException. Other failures end the thread with no
           // callback.
           App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }


    }

}
