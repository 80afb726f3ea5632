/*
 * Inserts a document supplied as a JSON string on a background thread, then hands the Storage
 * result, or any App42Exception, to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class InsertJSONDocumentThread extends Thread {
    private final String dbName;
    private final String collectionName;
    /**
     * The text is passed as given, since this class does no parsing; any validation happens inside
     * the service call.
     */
    private final String json;
    private final App42CallBack callBack;
    private final StorageService service;

    InsertJSONDocumentThread(StorageService service, String dbName, String collectionName, String json, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.json = json;
        this.callBack = callBack;
    }

    public void run() {
        try {
            Storage storage = this.service.insertJSONDocument(this.dbName, this.collectionName, this.json);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
