package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Worker thread for handlePlatformRequest, whose String result goes to onSuccess. params is the
 * caller's own Hashtable, kept by reference, so changes made after start() can be seen here.
 */
class HandlePlatformRequestThread extends Thread {
    private final SocialService this$0;
    private final String val$fbAppID;
    private final String val$stateStr;
    private final String val$returnToURI;
    private final MIDlet val$midlet;
    private final Hashtable val$params;
    private final String val$sessionToken;
    private final App42CallBack val$callBack;

    HandlePlatformRequestThread(SocialService this$0, String val$fbAppID, String val$stateStr, String val$returnToURI, MIDlet val$midlet, Hashtable val$params, String val$sessionToken, App42CallBack val$callBack) {
        this.this$0 = this$0;
        this.val$fbAppID = val$fbAppID;
        this.val$stateStr = val$stateStr;
        this.val$returnToURI = val$returnToURI;
        this.val$midlet = val$midlet;
        this.val$params = val$params;
        this.val$sessionToken = val$sessionToken;
        this.val$callBack = val$callBack;
    }

    public void run() {
        try {

            String str = this.this$0.handlePlatformRequest(this.val$fbAppID, this.val$stateStr, this.val$returnToURI, this.val$midlet, this.val$params, this.val$sessionToken);
            this.val$callBack.onSuccess(str);

        }
        catch (Exception e)
        {
            // This catches every Exception, unlike the App42Exception-only workers, so checked and
            // runtime failures alike reach onException.
            App42Log.error(" Exception :" + e);

            this.val$callBack.onException(e);
        }


    }

}
