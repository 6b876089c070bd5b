// Stands in for the cloud SDK's ICloudIOTransferTask (com.heytap.cloudkit, vendor code): one file's upload or download, run by the IO scheduler.
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface ICloudIOTransferTask extends Runnable {

    void stop(int stopType, int limitErrorCode);

    void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError);

    boolean isAbortOtherTask();

    CloudIOFile getCloudIOFile();

    CloudDataType getCloudDataType();
}
