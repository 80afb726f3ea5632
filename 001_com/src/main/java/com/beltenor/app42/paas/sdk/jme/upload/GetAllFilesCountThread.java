/*
 * Fetches the total file count with no filter on a separate thread and delivers the App42Response
 * or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class GetAllFilesCountThread extends Thread {

    private final UploadService service;
    private final App42CallBack callBack;

    GetAllFilesCountThread(UploadService aService, App42CallBack aCallBack) {

        service = aService;

        callBack = aCallBack;

    }

    public void run() {

        try {
            App42Response upload = service.getAllFilesCount();
            // Only App42Exception is caught; any other exception thrown by the service or the
            // callback ends the thread without onException being called.
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
