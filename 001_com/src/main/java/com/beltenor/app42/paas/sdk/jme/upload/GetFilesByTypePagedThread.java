/*
 * Loads one page of files of a given type off the caller's thread: the type, page limit and offset
 * captured at construction go to getFilesByType, and the callback gets the Upload or the
 * App42Exception.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFilesByTypePagedThread extends Thread {

    private final UploadService service;
    private final String uploadFileType;
    private final App42CallBack callBack;

    /**
     * Stored as boxed Integers exactly as passed; any bounds on the page values are left to the
     * service.
     */
    private final Integer max;
    private final Integer offset;

    GetFilesByTypePagedThread(UploadService aService, String aUploadFileType,
            Integer aMax, Integer aOffset, App42CallBack aCallBack) {

        service = aService;
        uploadFileType = aUploadFileType;
        max = aMax;
        offset = aOffset;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.getFilesByType(uploadFileType, max, offset);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
