/*
 * Fetches all files of one user on a separate thread and hands the resulting Upload to the
 * callback's onSuccess, or logs an App42Exception and forwards it to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetAllFilesByUserThread extends Thread {

    private final UploadService service;
    private final String userName;
    private final App42CallBack callBack;

    GetAllFilesByUserThread(UploadService aService, String aUserName,
            App42CallBack aCallBack) {

        service = aService;
        userName = aUserName;
        callBack = aCallBack;

    }

    /**
     * The work only runs off the caller's thread when the thread is started with start(); calling
     * run directly blocks the caller.
     */
    public void run() {

        try {
            Upload upload = service.getAllFilesByUser(userName);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
