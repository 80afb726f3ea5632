/*
 * Runs a Query against one collection on a worker thread and passes the resulting Storage, or the
 * App42Exception raised, to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocumentsByQueryThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final Query query;
    private final App42CallBack callBack;
    private final StorageService service;

    FindDocumentsByQueryThread(StorageService service, String dbName, String collectionName, Query query, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.query = query;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // No paging arguments are sent here; FindDocumentsByQueryWithPagingThread is the
            // variant that adds max and offset.
            Storage storage = this.service.findDocumentsByQuery(this.dbName, this.collectionName, this.query);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
