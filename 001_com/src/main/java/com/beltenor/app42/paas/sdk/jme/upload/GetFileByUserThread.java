/*
 * Fetches one named file belonging to a given user on its own thread, calling getFileByUser with
 * the file name first and the user name second, then reporting the Upload or the App42Exception to
 * the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFileByUserThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    private final App42CallBack callBack;

    GetFileByUserThread(UploadService aService, String aName, String aUserName,
            App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.getFileByUser(name, userName);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            // onException receives the same exception object that was just logged.
            callBack.onException(ex);
        }

    }
}
