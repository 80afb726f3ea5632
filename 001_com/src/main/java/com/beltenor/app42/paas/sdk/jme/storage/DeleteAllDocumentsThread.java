/*
 * Deletes every document in one collection on its own thread and reports the outcome through a
 * callback instead of a return value. The constructor only stores the arguments, and the work
 * begins when start() invokes run.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class DeleteAllDocumentsThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final App42CallBack callBack;
    private final StorageService service;

    DeleteAllDocumentsThread(StorageService service, String dbName, String collectionName, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // Blocks this thread until the service call returns. The response goes to onSuccess,
            // and an App42Exception skips onSuccess and goes to onException instead.
            App42Response response = this.service.deleteAllDocuments(this.dbName, this.collectionName);
            this.callBack.onSuccess(response);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
