package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for updateLinkedInStatus. The Social result reaches onSuccess on this thread, not
 * the caller's.
 */
class UpdateLinkedInStatusThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$status;
    private final App42CallBack val$callBack;

    UpdateLinkedInStatusThread(SocialService this$0, String val$userName, String val$status, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$status = val$status;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.updateLinkedInStatus(this.val$userName, this.val$status);

            this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // The failure is logged before onException. Other exception types skip both callbacks.
            App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }


    }

}
