package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for getAccessTokenFromCode, built from code, appId and appSecret. The String
 * result is passed to onSuccess on this thread.
 */
class GetAccessTokenFromCodeThread extends Thread {
    private final SocialService this$0;
    private final String val$code;
    private final String val$appId;
    private final String val$appSecret;
    private final App42CallBack val$callBack;

    GetAccessTokenFromCodeThread(SocialService this$0, String val$code, String val$appId, String val$appSecret, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$code = val$code;
        this.val$appId = val$appId;
        this.val$appSecret = val$appSecret;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            String str = this.this$0.getAccessTokenFromCode(this.val$code, this.val$appId, this.val$appSecret);
            this.val$callBack.onSuccess(str);

        }
        catch (Exception e)
        {
            // Any Exception, not just App42Exception, is logged and routed to onException.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
