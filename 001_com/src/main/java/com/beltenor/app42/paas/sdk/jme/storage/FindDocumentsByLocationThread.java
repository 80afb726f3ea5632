/*
 * Runs a location-based document search on a new thread. It takes a GeoQuery built by the caller
 * and forwards the service's Storage result to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocumentsByLocationThread extends Thread {
    private final String dbName;
    private final String collectionName;
    /**
     * The same GeoQuery object is kept, not a copy, so any change the caller makes to it before
     * run executes reaches the service call.
     */
    private final GeoQuery query;
    private final App42CallBack callBack;
    private final StorageService service;

    FindDocumentsByLocationThread(StorageService service, String dbName, String collectionName, GeoQuery query, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.query = query;
        this.callBack = callBack;
    }

    public void run() {
        try {
            Storage storage = this.service.findDocumentsByLocation(this.dbName, this.collectionName, this.query);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
