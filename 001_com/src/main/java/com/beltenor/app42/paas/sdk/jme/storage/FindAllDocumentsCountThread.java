/*
 * Fetches the number of documents in a collection on a background thread. The fields are fixed at
 * construction, so each instance serves exactly one request.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class FindAllDocumentsCountThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final App42CallBack callBack;
    private final StorageService service;

    FindAllDocumentsCountThread(StorageService service, String dbName, String collectionName, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The count comes back wrapped in an App42Response rather than a Storage, and
            // onSuccess receives that response object.
            App42Response response = this.service.findAllDocumentsCount(this.dbName, this.collectionName);
            this.callBack.onSuccess(response);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
