/*
 * Calls removeFileByName for one stored name on a background thread; the App42Response goes to
 * onSuccess, while an App42Exception is logged with its toString text and then passed to
 * onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class RemoveFileByNameThread extends Thread {

    private final UploadService service;
    private final String name;
    private final App42CallBack callBack;

    RemoveFileByNameThread(UploadService aService, String aName,
            App42CallBack aCallBack) {

        service = aService;
        // The name is kept exactly as given; this class does not check for a null or empty name.
        name = aName;
        callBack = aCallBack;

    }

    public void run() {

        try {
            App42Response upload = service.removeFileByName(name);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
