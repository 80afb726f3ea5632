/*
 * Loads every file of one type on a separate thread through the unpaged getFilesByType overload,
 * delivering the Upload to onSuccess or the logged App42Exception to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

class GetFilesByTypeThread extends Thread {

    private final UploadService service;
    private final String uploadFileType;
    private final App42CallBack callBack;

    GetFilesByTypeThread(UploadService aService, String aUploadFileType,
            App42CallBack aCallBack) {

        service = aService;
        uploadFileType = aUploadFileType;
        callBack = aCallBack;

    }

    /**
     * This runs synchronously if invoked directly instead of through start(), so callers that want
     * background behaviour must use start().
     */
    public void run() {

        try {
            Upload upload = service.getFilesByType(uploadFileType);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
