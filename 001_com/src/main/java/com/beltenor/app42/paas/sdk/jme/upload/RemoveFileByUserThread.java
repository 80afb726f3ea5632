/*
 * Calls removeFileByUser on a background thread with the stored file name and user name, then
 * hands the App42Response to onSuccess or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class RemoveFileByUserThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    private final App42CallBack callBack;

    RemoveFileByUserThread(UploadService aService, String aName,
            String aUserName, App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        callBack = aCallBack;

    }

    public void run() {

        try {
            // Argument order must match the constructor's: file name first, user name second; both
            // are Strings, so a swap would still compile.
            App42Response upload = service.removeFileByUser(name, userName);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
