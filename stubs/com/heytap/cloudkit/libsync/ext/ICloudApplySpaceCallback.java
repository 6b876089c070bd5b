// Stands in for the cloud SDK's ICloudApplySpaceCallback (com.heytap.cloudkit, vendor code): the answer to a request for cloud space.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceCallback {

    void onResult(CloudApplySpaceResult result);
}
