/*
 * Chooses the transfer task for a file row. The download type value gives a CloudIODownloadTask,
 * and every other type value, not only upload, gives a CloudIOUploadTask. The private constructor
 * throws, so the class is used only through create.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import android.content.Context;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudIODownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudIOUploadTask;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOTransferFactory {

    private CloudIOTransferFactory(){
        throw new IllegalStateException("new CloudIOTransferFactory");
    }

    public static ICloudIOTransferTask create(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener transferListener) {
        if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            return new CloudIODownloadTask(context, cloudIOFile, cloudDataType, transferListener);
        }
        return new CloudIOUploadTask(context, cloudIOFile, cloudDataType, transferListener);
    }
}
