/*
 * Runs SocialService.handlePlatformRequest on a worker thread with the Facebook app id, state
 * string, return URI, MIDlet, parameter table and session token. It then gives the resulting
 * String to callBack.onSuccess. The constructor only stores these values, and nothing is sent
 * until the caller starts the thread.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

class HandlePlatformRequestThread extends Thread {
    private final SocialService service;
    private final String fbAppID;
    private final String stateStr;
    private final String returnToURI;
    private final MIDlet midlet;
    /**
     * The table is held by reference and not copied here.
     */
    private final Hashtable params;
    private final String sessionToken;
    private final App42CallBack callBack;

    HandlePlatformRequestThread(SocialService service, String fbAppID, String stateStr, String returnToURI, MIDlet midlet, Hashtable params, String sessionToken, App42CallBack callBack) {
        this.service = service;
        this.fbAppID = fbAppID;
        this.stateStr = stateStr;
        this.returnToURI = returnToURI;
        this.midlet = midlet;
        this.params = params;
        this.sessionToken = sessionToken;
        this.callBack = callBack;
    }

    public void run() {
        try {

            String str = this.service.handlePlatformRequest(this.fbAppID, this.stateStr, this.returnToURI, this.midlet, this.params, this.sessionToken);
            this.callBack.onSuccess(str);

        }
        catch (Exception e)
        {
            // Any Exception is caught here, including one thrown from onSuccess, so callBack can
            // get onException after onSuccess has begun.
            App42Log.error(" Exception :" + e);

            this.callBack.onException(e);
        }


    }

}
