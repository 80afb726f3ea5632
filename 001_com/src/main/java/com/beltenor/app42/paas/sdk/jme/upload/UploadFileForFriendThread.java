/*
 * Passes a stream to uploadFileForFriend on a background thread: the constructor keeps the file
 * name, user name, buddy name, stream, file type and description, and run hands them over in that
 * order, then reports the Upload or the App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.io.InputStream;

class UploadFileForFriendThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    private final String buddyName;
    /**
     * Only the reference is kept; nothing here reads the stream until run calls the service, so
     * closing it before then hands the service a closed stream.
     */
    private final InputStream fileStream;
    private final String fileType;
    private final String description;
    private final App42CallBack callBack;

    UploadFileForFriendThread(UploadService aService, String aName,
            String aUserName, String aBuddyName, InputStream aFileStream,
            String aFileType, String aDescription, App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        buddyName = aBuddyName;
        fileStream = aFileStream;
        fileType = aFileType;
        description = aDescription;
        callBack = aCallBack;

    }

    public void run() {

        try {

            Upload upload = service.uploadFileForFriend(name, userName,
                    buddyName, fileStream, fileType, description);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
