/*
 * Turns a Hashtable into a JSON string through the storage service on a separate thread,
 * delivering the string or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Hashtable;

class GetJsonFromMapThread extends Thread {
    private final Hashtable map;
    private final App42CallBack callBack;
    private final StorageService service;

    GetJsonFromMapThread(StorageService service, Hashtable map, App42CallBack callBack) {
        this.service = service;
        this.map = map;
        this.callBack = callBack;
    }

    public void run() {
        try {
            String json = this.service.getJsonFromMap(this.map);
            // onSuccess receives a plain String here, not a Storage or an App42Response, so a
            // callback handling this request gets text.
            this.callBack.onSuccess(json);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
