/*
 * Inserts a document built from a Hashtable on a separate thread. The service's Storage result
 * goes to the callback, or an App42Exception goes to onException.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Hashtable;

class InsertJsonDocUsingMapThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final Hashtable map;
    private final App42CallBack callBack;
    private final StorageService service;

    InsertJsonDocUsingMapThread(StorageService service, String dbName, String collectionName, Hashtable map, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.map = map;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The map is passed whole to insertJsonDocUsingMap, which returns a Storage;
            // GetJsonFromMapThread instead gets a String back from getJsonFromMap.
            Storage storage = this.service.insertJsonDocUsingMap(this.dbName, this.collectionName, this.map);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
