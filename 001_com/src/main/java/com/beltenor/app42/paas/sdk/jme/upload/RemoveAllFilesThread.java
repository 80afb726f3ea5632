/*
 * Calls removeAllFiles with no user filter on its own thread and reports the App42Response or the
 * App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class RemoveAllFilesThread extends Thread {

    private final UploadService service;
    private final App42CallBack callBack;

    RemoveAllFilesThread(UploadService aService, App42CallBack aCallBack) {

        service = aService;

        callBack = aCallBack;

    }

    public void run() {

        try {
            // Any exception other than App42Exception bypasses the catch, so neither callback
            // method runs for it.
            App42Response upload = service.removeAllFiles();
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
