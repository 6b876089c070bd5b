// Stands in for the cloud SDK's ICloudMetaDataSync (com.heytap.cloudkit, vendor code): what the metadata sync
// (CloudMetaDataSyncImpl) offers the sync service: back up, recover, count, stop and clear by key.
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

public interface ICloudMetaDataSync {
    CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion);

    void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction);

    void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataRecoveryAction recoveryAction);

    void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long bizTotalCount);

    void stopBackup(CloudDataType cloudDataType, String module, String zone, int reason, int errorCode);

    void stopBackupByModule(CloudDataType cloudDataType, String module, int reason, int errorCode);

    void stopBackupByDataType(CloudDataType cloudDataType, int reason, int errorCode);

    void stopAllBackup(int reason, int errorCode);

    void stopAllRecovery(int reason, int errorCode);

    void stopAllBackupAndRecovery(int reason, int errorCode);

    void stopRecoveryByModule(CloudDataType cloudDataType, String module, int reason, int errorCode);

    void stopRecoveryByDataType(CloudDataType cloudDataType, int reason, int errorCode);

    void stopRecovery(CloudDataType cloudDataType, String module, String zone, int reason, int errorCode);

    void clearSysVersion(String module, String zone, CloudDataType cloudDataType);

    void clearSysVersionByModule(String module, CloudDataType cloudDataType);

    void clearSysVersionByDataType(CloudDataType cloudDataType);
}
