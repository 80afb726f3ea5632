/*
 * Loads every file through the no-argument getAllFiles on its own thread, passing the Upload to
 * onSuccess or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetAllFilesThread extends Thread {

    private final UploadService service;
    private final App42CallBack callBack;

    /**
     * All state is fixed here in final fields, so run needs no further setup once the thread is
     * started.
     */
    GetAllFilesThread(UploadService aService, App42CallBack aCallBack) {

        service = aService;

        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.getAllFiles();
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
