// Stands in for the cloud SDK's ICloudMetaDataBackupAction (com.heytap.cloudkit, vendor code): where a metadata
// backup takes its batches from and puts the server's answers and its end.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

public interface ICloudMetaDataBackupAction {

    void init(int batchUploadCount);

    CloudKitError checkInputDataSource();

    void prepareNextBackup();

    CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList);

    CloudKitError saveBatchResponseData(CloudBackupResponseData responseData);

    void onSuccess();

    void afterSuccess(String methodName);

    void onError(CloudKitError cloudKitError);
}
