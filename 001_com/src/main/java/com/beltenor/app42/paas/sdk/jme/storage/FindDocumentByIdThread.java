/*
 * Looks up a single document by id on its own thread; run blocks on the service and then calls one
 * callback method.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocumentByIdThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String docId;
    private final App42CallBack callBack;
    private final StorageService service;

    FindDocumentByIdThread(StorageService service, String dbName, String collectionName, String docId, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.docId = docId;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // onSuccess receives the Storage from the service. If findDocumentById throws
            // App42Exception, the exception is logged with a " Exception :" prefix and sent to
            // onException.
            Storage storage = this.service.findDocumentById(this.dbName, this.collectionName, this.docId);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
