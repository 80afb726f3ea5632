/*
 * Loads one page of a collection's documents on a separate thread and passes the Storage result,
 * or the failure, to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class FindAllDocumentsPagedThread extends Thread {
    private final String dbName;
    private final String collectionName;
    /**
     * The boxed page size is forwarded untouched, together with offset, to the four-argument
     * findAllDocuments overload; using this class rather than FindAllDocumentsThread is what
     * selects that overload.
     */
    private final Integer max;
    private final Integer offset;
    private final App42CallBack callBack;
    private final StorageService service;

    FindAllDocumentsPagedThread(StorageService service, String dbName, String collectionName, Integer max, Integer offset, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.max = max;
        this.offset = offset;
        this.callBack = callBack;
    }

    public void run() {
        try {
            Storage storage = this.service.findAllDocuments(this.dbName, this.collectionName, this.max, this.offset);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
