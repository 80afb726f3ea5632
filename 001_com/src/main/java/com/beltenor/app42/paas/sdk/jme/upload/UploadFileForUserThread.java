/*
 * Calls uploadFileForUser on a separate thread with the stored file name, user name, stream, file
 * type and description, and passes the resulting Upload to onSuccess or the logged App42Exception
 * to onException.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.io.InputStream;

class UploadFileForUserThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    /**
     * Holds the caller's stream itself, not a copy; it is passed on only when run reaches the
     * service call.
     */
    private final InputStream fileInputStream;
    private final String fileType;
    private final String description;
    private final App42CallBack callBack;

    UploadFileForUserThread(UploadService aService, String aName,
            String aUserName, InputStream aFileInputStream, String aFileType,
            String aDescription, App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        fileInputStream = aFileInputStream;
        fileType = aFileType;
        description = aDescription;
        callBack = aCallBack;
    }

    public void run() {

        try {

            // This runs on the new thread only when started through start(); the caller gets the
            // result solely through the callback.
            Upload upload = service.uploadFileForUser(name, userName,
                    fileInputStream, fileType, description);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
