package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Runs the five-argument linkUserLinkedInAccount, with apiKey and secretKey, whereas
 * LinkUserLinkedInAccountThread sends only the tokens. The result arrives through callBack on this worker
 * thread.
 */
class LinkUserLinkedInAccountWithApiKeyThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final String val$accessToken;
    private final String val$accessTokenSecret;
    private final String val$apiKey;
    private final String val$secretKey;
    private final App42CallBack val$callBack;

    LinkUserLinkedInAccountWithApiKeyThread(SocialService this$0, String val$userName, String val$accessToken, String val$accessTokenSecret, String val$apiKey, String val$secretKey, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$accessToken = val$accessToken;
        this.val$accessTokenSecret = val$accessTokenSecret;
        this.val$apiKey = val$apiKey;
        this.val$secretKey = val$secretKey;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {
            Social social = this.this$0.linkUserLinkedInAccount(this.val$userName, this.val$accessToken, this.val$accessTokenSecret , this.val$apiKey , this.val$secretKey);
              this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
               // The failure is logged, then reported. Any exception that is not App42Exception
               // ends the thread without calling either method.
               App42Log.error(" Exception :" +e );
            this.val$callBack.onException(e);
        }

    }

}
