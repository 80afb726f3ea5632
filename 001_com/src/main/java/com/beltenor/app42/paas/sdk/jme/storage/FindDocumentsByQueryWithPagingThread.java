/*
 * Runs a Query with paging on its own thread. The query, page size and offset are captured at
 * construction and handed as-is to findDocumentsByQueryWithPaging when run executes.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindDocumentsByQueryWithPagingThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final Query query;
    private final Integer max;
    private final Integer offset;
    private final App42CallBack callBack;
    private final StorageService service;

    FindDocumentsByQueryWithPagingThread(StorageService service, String dbName, String collectionName, Query query, Integer max, Integer offset, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.query = query;
        this.max = max;
        this.offset = offset;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // Argument order matters here: query, then max, then offset, mirroring the
            // constructor. Swapping max and offset would still compile, because both are Integer.
            Storage storage = this.service.findDocumentsByQueryWithPaging(this.dbName, this.collectionName, this.query, this.max, this.offset);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
