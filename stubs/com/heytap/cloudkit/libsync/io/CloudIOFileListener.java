// Stands in for the cloud SDK's CloudIOFileListener (com.heytap.cloudkit, vendor code): progress and end of one
// file's upload or download.
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOFileListener {

    void onProgress(CloudIOFile file, CloudDataType type, double progress);

    void onFinish(CloudIOFile file, CloudDataType type, CloudKitError error);
}
