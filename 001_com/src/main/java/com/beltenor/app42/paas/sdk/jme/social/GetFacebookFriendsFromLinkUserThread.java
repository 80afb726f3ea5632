package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

/**
 * Worker thread for getFacebookFriendsFromLinkUser, keyed by userName. The Social result is
 * delivered through callBack on this thread.
 */
class GetFacebookFriendsFromLinkUserThread extends Thread {
    private final SocialService this$0;
    private final String val$userName;
    private final App42CallBack val$callBack;

    GetFacebookFriendsFromLinkUserThread(SocialService this$0, String val$userName, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$userName = val$userName;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            Social social = this.this$0.getFacebookFriendsFromLinkUser(this.val$userName);
            this.val$callBack.onSuccess(social);

        }
        catch (App42Exception e)
        {
            // The failure is logged, then passed on. Exceptions of other types skip both calls.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
