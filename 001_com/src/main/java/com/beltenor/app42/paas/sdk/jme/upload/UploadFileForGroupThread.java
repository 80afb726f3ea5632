/*
 * Calls uploadFileForGroup on a background thread with a file name, user name, owner name, group
 * name, stream, file type and description captured at construction, then reports the Upload or the
 * App42Exception to the callback.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Exception;
import com.beltenor.app42.paas.sdk.jme.App42Log;

import java.io.InputStream;

class UploadFileForGroupThread extends Thread {

    private final UploadService service;
    private final String name;
    private final String userName;
    private final String groupName;
    private final String ownerName;
    private final InputStream fileStream;
    private final String fileType;
    private final String description;
    private final App42CallBack callBack;

    /**
     * The constructor takes the owner name before the group name, the reverse of the field
     * declarations; callers must follow this parameter order, since both are Strings and a swap
     * would still compile.
     */
    UploadFileForGroupThread(UploadService aService, String aName,
            String aUserName, String aOwnerName, String aGroupName,
            InputStream aFileStream, String aFileType, String aDescription,
            App42CallBack aCallBack) {

        service = aService;
        name = aName;
        userName = aUserName;
        ownerName = aOwnerName;
        groupName = aGroupName;
        fileStream = aFileStream;
        fileType = aFileType;
        description = aDescription;
        callBack = aCallBack;

    }

    public void run() {

        try {
            // Owner then group is also the order passed to the service here.
            Upload upload = service.uploadFileForGroup(name, userName,
                    ownerName, groupName, fileStream, fileType, description);
            callBack.onSuccess(upload);

        } catch (App42Exception ex) {

            App42Log.error(" Exception :" + ex);
            callBack.onException(ex);
        }

    }
}
