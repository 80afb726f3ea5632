/*
 * Runs a map-reduce over a collection on a worker thread. It sends the map and reduce function
 * texts to the service and returns the service's String result through the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class MapReduceThread extends Thread {
    private final String dbName;
    private final String collectionName;
    /**
     * The function source is kept as opaque strings that are only forwarded, never inspected here.
     */
    private final String mapFunction;
    private final String reduceFunction;
    private final App42CallBack callBack;
    private final StorageService service;

    MapReduceThread(StorageService service, String dbName, String collectionName, String mapFunction, String reduceFunction, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.mapFunction = mapFunction;
        this.reduceFunction = reduceFunction;
        this.callBack = callBack;
    }

    public void run() {
        try {
            String result = this.service.mapReduce(this.dbName, this.collectionName, this.mapFunction, this.reduceFunction);
            // The result is a String, not a Storage, so the callback receives raw text.
            this.callBack.onSuccess(result);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
