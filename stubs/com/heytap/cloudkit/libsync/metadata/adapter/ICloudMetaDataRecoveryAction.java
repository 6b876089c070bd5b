// Stands in for the cloud SDK's ICloudMetaDataRecoveryAction (com.heytap.cloudkit, vendor code): where a metadata recovery puts its pages and its end.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;

public interface ICloudMetaDataRecoveryAction {

    void init();

    CloudKitError saveBatchResponseData(CloudRecoveryResponseData cloudRecoveryResponseData);

    void onSuccess(boolean hasMore, long recoveredTotal, long serverTotal);

    void afterSuccess(String recoveryContext, long startTime, boolean useGet, long endTime, long costTime);

    void onError(CloudKitError cloudKitError);
}
