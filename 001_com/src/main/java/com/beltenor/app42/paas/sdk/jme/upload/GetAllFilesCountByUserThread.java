/*
 * Asks the service for a user's file count on its own thread; the result is an App42Response
 * rather than an Upload, and either it or the App42Exception reaches the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class GetAllFilesCountByUserThread extends Thread {

    private final UploadService service;
    private final String userName;
    private final App42CallBack callBack;

    GetAllFilesCountByUserThread(UploadService aService, String aUserName,
            App42CallBack aCallBack) {

        service = aService;
        userName = aUserName;
        callBack = aCallBack;

    }

    public void run() {

        try {
            App42Response upload = service.getAllFilesCountByUser(userName);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            // The error is logged before the callback sees it, so a failure is recorded even if
            // the callback ignores it.
            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
