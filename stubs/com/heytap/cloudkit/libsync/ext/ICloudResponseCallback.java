// Stands in for the cloud SDK's ICloudResponseCallback (com.heytap.cloudkit, vendor code): the result or the error of one cloud request.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudResponseCallback<T> {

    void onSuccess(T result);

    void onError(CloudKitError error);
}
