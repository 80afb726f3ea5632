/*
 * Inserts a document given as a JSONObject into a collection on a worker thread, reporting the
 * Storage result or the failure to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import org.json.jme.JSONObject;

class InsertJSONDocumentFromObjectThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final JSONObject json;
    private final App42CallBack callBack;
    private final StorageService service;

    InsertJSONDocumentFromObjectThread(StorageService service, String dbName, String collectionName, JSONObject json, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.json = json;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // Uses the insertJSONDocument overload that takes a JSONObject;
            // InsertJSONDocumentThread covers the String form of the same call.
            Storage storage = this.service.insertJSONDocument(this.dbName, this.collectionName, this.json);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
