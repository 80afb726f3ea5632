/*
 * Removes the documents in a collection that match a key and value. The blocking service call runs
 * on a new thread, and the outcome is reported through App42CallBack.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class DeleteDocumentsByKeyValueThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String key;
    /**
     * Kept as an Object rather than a String, so whatever value type the caller supplies is passed
     * to the service unchanged.
     */
    private final Object value;
    private final App42CallBack callBack;
    private final StorageService service;

    DeleteDocumentsByKeyValueThread(StorageService service, String dbName, String collectionName, String key, Object value, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.key = key;
        this.value = value;
        this.callBack = callBack;
    }

    public void run() {
        try {
            App42Response response = this.service.deleteDocumentsByKeyValue(this.dbName, this.collectionName, this.key, this.value);
            this.callBack.onSuccess(response);
        } catch (App42Exception ex) {
            // The error is logged first and then forwarded, so the caller still learns of the
            // failure.
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
