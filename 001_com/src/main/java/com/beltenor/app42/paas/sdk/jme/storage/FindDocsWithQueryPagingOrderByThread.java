/*
 * Runs a paged, ordered document query over one collection of a database through StorageService on
 * its own thread, and reports the Storage answer or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocsWithQueryPagingOrderByThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final Query query;
    private final Integer max;
    private final Integer offset;
    private final String orderByKey;
    private final String type;
    private final App42CallBack callBack;
    private final StorageService service;

    /**
     * All eight values are stored in final fields before start() is called, so run() on the new
     * thread sees them as set here.
     */
    FindDocsWithQueryPagingOrderByThread(StorageService service, String dbName, String collectionName, Query query, Integer max, Integer offset, String orderByKey, String type, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.query = query;
        this.max = max;
        this.offset = offset;
        this.orderByKey = orderByKey;
        this.type = type;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The stored values go to findDocsWithQueryPagingOrderBy in constructor order, boxed
            // Integers and nulls passed as given, and the call blocks only this thread until the
            // answer or failure.
            Storage storage = this.service.findDocsWithQueryPagingOrderBy(this.dbName, this.collectionName, this.query, this.max, this.offset, this.orderByKey, this.type);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
