/*
 * Calls uploadFileForFriends on its own thread with the stored file name, user name, stream, file
 * type and description; unlike the single-friend thread, it takes no buddy name. The Upload or the
 * App42Exception goes to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.io.InputStream;

class UploadFileForFriendsThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    /**
     * The stream is kept by reference and only handed to the service inside run, so the caller
     * should neither close nor read it before the thread has run.
     */
    private final InputStream fileStream;
    private final String fileType;
    private final String description;
    private final App42CallBack callBack;

    UploadFileForFriendsThread(UploadService aService, String aName,
            String aUserName, InputStream aFileStream, String aFileType,
            String aDescription, App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        fileStream = aFileStream;
        fileType = aFileType;
        description = aDescription;
        callBack = aCallBack;

    }

    public void run() {

        try {
            Upload upload = service.uploadFileForFriends(name, userName,
                    fileStream, fileType, description);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
