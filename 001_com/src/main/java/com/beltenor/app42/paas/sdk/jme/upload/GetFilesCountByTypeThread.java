/*
 * Counts the files of one type on its own thread; getFilesCountByType yields an App42Response that
 * goes to onSuccess, while an App42Exception is logged and passed to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;

class GetFilesCountByTypeThread extends Thread {

    private final UploadService service;
    private final String uploadFileType;
    private final App42CallBack callBack;

    GetFilesCountByTypeThread(UploadService aService, String aUploadFileType,
            App42CallBack aCallBack) {

        service = aService;
        uploadFileType = aUploadFileType;
        callBack = aCallBack;

    }

    public void run() {

        try {
            // The variable named upload holds an App42Response here, not an Upload object.
            App42Response upload = service.getFilesCountByType(uploadFileType);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
