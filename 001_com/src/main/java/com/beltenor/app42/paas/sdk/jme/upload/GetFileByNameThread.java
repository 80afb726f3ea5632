/*
 * Looks up a single file by name on a background thread; run calls getFileByName with the stored
 * name and passes the Upload to onSuccess, or logs the App42Exception and passes it to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFileByNameThread extends Thread {

    private final UploadService service;
    private final String name;
    private final App42CallBack callBack;

    GetFileByNameThread(UploadService aService, String aName,
            App42CallBack aCallBack) {

        service = aService;
        name = aName;
        callBack = aCallBack;

    }

    public void run() {

        try {
            // The name goes to the service exactly as stored; this class does no checking of it.
            Upload upload = service.getFileByName(name);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
