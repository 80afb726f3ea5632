/*
 * Reads all documents of a collection without paging on a worker thread, then hands the resulting
 * Storage, or the App42Exception, to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindAllDocumentsThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final App42CallBack callBack;
    private final StorageService service;

    FindAllDocumentsThread(StorageService service, String dbName, String collectionName, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // Calls the two-argument findAllDocuments, the overload that takes no max or offset.
            Storage storage = this.service.findAllDocuments(this.dbName, this.collectionName);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
