/*
 * Calls StorageService.updateDocumentByKeyValue with the stored database, collection, key, value
 * and new JSON document on a worker thread, then reports the Storage answer or the failure to the
 * callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateDocumentByKeyValueThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String key;
    private final String value;
    private final String newJsonDoc;
    private final App42CallBack callBack;
    private final StorageService service;

    UpdateDocumentByKeyValueThread(StorageService service, String dbName, String collectionName, String key, String value, String newJsonDoc, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.key = key;
        this.value = value;
        this.newJsonDoc = newJsonDoc;
        this.callBack = callBack;
    }

    /**
     * Each start() runs this once; the callback is invoked on this worker thread, so callback code
     * that touches shared state must synchronize on its own.
     */
    public void run() {
        try {
            Storage storage = this.service.updateDocumentByKeyValue(this.dbName, this.collectionName, this.key, this.value, this.newJsonDoc);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
