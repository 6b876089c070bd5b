// Stands in for the cloud SDK's CloudIOTransferListener (com.heytap.cloudkit, vendor code): the steps of one file transfer task.
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOTransferListener {

    void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType);

    void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long current, long total);

    void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long current, long total);

    void onResumeProgress(long current, CloudIOFile cloudIOFile, CloudDataType cloudDataType);

    void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError);
}
