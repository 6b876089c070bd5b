// Stands in for the cloud SDK's ICloudChecker (com.heytap.cloudkit, vendor code): a check run before a metadata sync.
package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudChecker {

    CloudKitError check();
}
