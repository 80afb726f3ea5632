/*
 * Sends a grant request for one file and user on a background thread: the file name, user name and
 * Hashtable of access entries set at construction go to grantAccess, and the resulting
 * App42Response or App42Exception reaches the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Hashtable;

class GrantAccessThread extends Thread {

    private final UploadService service;
    private final String fileName;
    private final String userName;
    /**
     * The table is held by reference, not copied, so any entries the caller changes before run
     * reaches grantAccess are what the service receives.
     */
    private final Hashtable aclList;
    private final App42CallBack callBack;

    GrantAccessThread(UploadService aService, String aFileName,
            String aUserName, Hashtable aAclList, App42CallBack aCallBack) {

        service = aService;
        fileName = aFileName;
        userName = aUserName;
        aclList = aAclList;
        callBack = aCallBack;

    }

    public void run() {

        try {
            App42Response upload = service.grantAccess(fileName, userName,
                    aclList);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
