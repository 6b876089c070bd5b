// Stands in for the cloud SDK's ICloudQueryIOCallback (com.heytap.cloudkit, vendor code): the files a transfer query found.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

public interface ICloudQueryIOCallback {

    void onResult(CloudKitError error, List<CloudIOFile> files);
}
