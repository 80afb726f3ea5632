/*
 * Calls removeAllFilesByUser for one user on a separate thread, passing the App42Response to
 * onSuccess or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class RemoveAllFilesByUserThread extends Thread {

    private final UploadService service;
    private final String userName;
    private final App42CallBack callBack;

    RemoveAllFilesByUserThread(UploadService aService, String aUserName,
            App42CallBack aCallBack) {

        service = aService;
        userName = aUserName;
        callBack = aCallBack;

    }

    /**
     * Each instance can run this only once, because a Thread cannot be started twice; repeating
     * the call needs a new instance.
     */
    public void run() {

        try {
            App42Response upload = service.removeAllFilesByUser(userName);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
