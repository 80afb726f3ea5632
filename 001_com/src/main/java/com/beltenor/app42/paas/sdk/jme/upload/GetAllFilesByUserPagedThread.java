/*
 * Runs one paged lookup of a user's files off the caller's thread: the constructor stores the
 * service, user name, page limit and offset, and run passes them to getAllFilesByUser, then
 * reports the Upload or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetAllFilesByUserPagedThread extends Thread {

    private final UploadService service;
    private final String userName;
    private final App42CallBack callBack;

    /**
     * Page limit and offset are kept as given and forwarded unchanged; no range check happens
     * here.
     */
    private final Integer max;
    private final Integer offset;

    GetAllFilesByUserPagedThread(UploadService aService, String aUserName,
            Integer aMax, Integer aOffset, App42CallBack aCallBack) {

        service = aService;
        userName = aUserName;

        max = aMax;
        offset = aOffset;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.getAllFilesByUser(userName, max, offset);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
