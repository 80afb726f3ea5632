/*
 * Searches a collection on a background thread for documents whose key equals a value, reporting
 * the Storage result through App42CallBack.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocumentByKeyValueThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String key;
    /**
     * Unlike the delete-by-key-value thread, which keeps an Object, this value is a String,
     * matching the String argument passed to findDocumentByKeyValue.
     */
    private final String value;
    private final App42CallBack callBack;
    private final StorageService service;

    FindDocumentByKeyValueThread(StorageService service, String dbName, String collectionName, String key, String value, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.key = key;
        this.value = value;
        this.callBack = callBack;
    }

    public void run() {
        try {
            Storage storage = this.service.findDocumentByKeyValue(this.dbName, this.collectionName, this.key, this.value);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
