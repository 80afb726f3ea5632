/*
 * Updates one document, chosen by id, with a new JSON string. The service call runs on its own
 * thread, and the outcome is reported through the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class UpdateDocumentByDocIdThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String docId;
    /**
     * Text of the new document, forwarded unchanged as the fourth argument after docId.
     */
    private final String newJsonDoc;
    private final App42CallBack callBack;
    private final StorageService service;

    UpdateDocumentByDocIdThread(StorageService service, String dbName, String collectionName, String docId, String newJsonDoc, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.docId = docId;
        this.newJsonDoc = newJsonDoc;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // On success the service's Storage goes to onSuccess. An App42Exception is logged and
            // passed to onException, and nothing is retried.
            Storage storage = this.service.updateDocumentByDocId(this.dbName, this.collectionName, this.docId, this.newJsonDoc);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
