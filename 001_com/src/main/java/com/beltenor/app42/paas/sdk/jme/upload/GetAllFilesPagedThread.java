/*
 * Loads one page of all files on a background thread: the max and offset captured at construction
 * go to getAllFiles, and the callback receives the Upload or the App42Exception.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetAllFilesPagedThread extends Thread {

    private final UploadService service;
    private final App42CallBack callBack;

    /**
     * Boxed Integer values are stored as passed, including null, and reach the service unchanged.
     */
    private final Integer max;
    private final Integer offset;

    GetAllFilesPagedThread(UploadService aService, Integer aMax, Integer aOffset,
            App42CallBack aCallBack) {

        service = aService;
        max = aMax;
        offset = aOffset;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.getAllFiles(max, offset);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
