package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for updateFacebookStatus, posting status for userName. Social arrives through
 * callBack on this thread, not the caller's.
 */
class UpdateFacebookStatusThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$status;
    private final App42CallBack val$callBack;

    UpdateFacebookStatusThread(SocialService this$0, String val$userName, String val$status, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$status = val$status;
        this.val$callBack = val$callBack;
    }

    public void run() {

        try {

            Social social = this.this$0.updateFacebookStatus(this.val$userName, this.val$status);
              this.val$callBack.onSuccess(social);


        } catch (App42Exception e) {
            // The failure is logged, then reported. Only App42Exception is handled.
            App42Log.error(" Exception :" +e);
            this.val$callBack.onException(e);
        }
    }
}
