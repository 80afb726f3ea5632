/*
 * Calls uploadFile on a background thread with a file name, stream, file type and description, and
 * no user name, then reports the Upload or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.io.InputStream;

class UploadFileThread extends Thread {

    private final UploadService service;
    private final String name;
    /**
     * The stream is stored by reference and passed on only inside run, so the caller must not
     * close or consume it before then.
     */
    private final InputStream fileStream;
    private final String fileType;
    private final String description;
    private final App42CallBack callBack;

    UploadFileThread(UploadService aService, String aName,
            InputStream aFileStream, String aFileType, String aDescription, App42CallBack aCallBack) {

        service = aService;
        name = aName;
        fileStream = aFileStream;
        fileType = aFileType;
        description = aDescription;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.uploadFile(name, fileStream, fileType,
                    description);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
