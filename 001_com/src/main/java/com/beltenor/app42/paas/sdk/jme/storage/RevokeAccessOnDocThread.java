/*
 * Revokes access rights on one document on a background thread. It mirrors GrantAccessOnDocThread
 * with the same arguments but calls revokeAccessOnDoc.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.util.Hashtable;

class RevokeAccessOnDocThread extends Thread {
    private final String dbName;
    private final String collectionName;
    private final String docId;
    /**
     * This class keeps a reference to the raw Hashtable and does not copy it, so changes the
     * caller makes before run executes are visible to the call.
     */
    private final Hashtable aclList;
    private final App42CallBack callBack;
    private final StorageService service;

    RevokeAccessOnDocThread(StorageService service, String dbName, String collectionName, String docId, Hashtable aclList, App42CallBack callBack) {
        this.service = service;
        this.dbName = dbName;
        this.collectionName = collectionName;
        this.docId = docId;
        this.aclList = aclList;
        this.callBack = callBack;
    }

    public void run() {
        try {
            // The callback methods run on this new thread once the service call returns or throws
            // App42Exception.
            Storage storage = this.service.revokeAccessOnDoc(this.dbName, this.collectionName, this.docId, this.aclList);
            this.callBack.onSuccess(storage);
        } catch (App42Exception ex) {
            App42Log.error(" Exception :" + ex);
            this.callBack.onException(ex);
        }

    }
}
