/*
 * Sends a revoke request for one file and user on its own thread: revokeAccess receives the file
 * name, user name and Hashtable of access entries stored at construction, and the callback gets
 * the App42Response or the App42Exception.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Hashtable;

class RevokeAccessThread extends Thread {

    private final UploadService service;
    private final String fileName;
    private final String userName;
    /**
     * The table is stored by reference, so changes the caller makes to it before the call in run
     * are visible to the service.
     */
    private final Hashtable aclList;
    private final App42CallBack callBack;

    RevokeAccessThread(UploadService aService, String aFileName,
            String aUserName, Hashtable aAclList, App42CallBack aCallBack) {

        service = aService;
        fileName = aFileName;
        userName = aUserName;
        aclList = aAclList;
        callBack = aCallBack;

    }

    public void run() {

        try {
            App42Response upload = service.revokeAccess(fileName, userName,
                    aclList);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
