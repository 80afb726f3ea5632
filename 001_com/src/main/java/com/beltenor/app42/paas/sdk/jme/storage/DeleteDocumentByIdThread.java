/*
 * Deletes one document, chosen by id in a given database and collection, off the caller's thread.
 * The service response goes to the callback once the blocking call finishes.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class DeleteDocumentByIdThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String docId;
    private final App42CallBack callBack;
    private final StorageService service;

    DeleteDocumentByIdThread(StorageService service, String dbName, String collectionName, String docId, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.docId = docId;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // Each run calls at most one of onSuccess or onException. Only App42Exception is
            // caught, so any other exception leaves run without reaching the callback.
            App42Response response = this.service.deleteDocumentById(this.dbName, this.collectionName, this.docId);
            this.callBack.onSuccess(response);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
