// Stands in for the cloud SDK's CloudMetaDataSyncMgr (com.heytap.cloudkit, vendor code): the sync service's side of
// metadata backup and recovery. A backup reads the records that the app wrote to its request file, hands them to
// CloudMetaDataSyncImpl batch by batch and writes the server's answers to the response file the app reads; a
// recovery goes through CloudMetaDataRecoveryIpcAdapter. Each runs on its own worker thread; stops, clears and
// counts go straight to CloudMetaDataSyncImpl.
package com.heytap.cloudkit.libsync.metadata;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

import config.CloudSdkSettings;
import app.cloud.CloudKitLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudMetaDataSyncMgr {
    private static final String TAG = "CloudMetaDataSyncMgr";
    private static final ExecutorService BACKUP = Executors.newSingleThreadExecutor();
    private static final ExecutorService RECOVERY = Executors.newSingleThreadExecutor();

    private CloudMetaDataSyncMgr() {
    }

    private static CloudMetaDataSyncImpl impl() {
        return CloudMetaDataSyncImpl.getInstance();
    }

    /** extraInfo carries the request source of the backup. */
    public static void startBackup(final String requestId, final String module, final String zone, final CloudDataType type,
                                   final int recordTypeVersion, final String extraInfo, final ICloudBackupMetaDataInterface callback) {
        BACKUP.execute(() -> impl().startBackup(module, zone, extraInfo, type, recordTypeVersion,
                new FileBackupAction(requestId, module, zone, type, callback)));
    }

    /** requestId carries the request source of the recovery. */
    public static void startRecovery(String requestId, final String module, final String zone, final CloudDataType type,
                                     final int recordTypeVersion, final ICloudRecoveryMetaDataInterface callback) {
        RECOVERY.execute(() -> impl().startRecovery(module, zone, requestId, type, recordTypeVersion,
                new CloudMetaDataRecoveryIpcAdapter(module, zone, requestId, type, recordTypeVersion, callback)));
    }

    public static CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType type,
                                                          int recordTypeVersion) {
        return impl().getServerCount(module, zone, requestSource, type, recordTypeVersion);
    }

    public static void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType type, long bizTotalCount) {
        impl().completeRecovery(module, zone, isSuccess, type, bizTotalCount);
    }

    public static void deleteBackupResponseFile(CloudDataType type, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudSdkSettings.appContext, MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(type, module, zone)));
    }

    public static void deleteRecoveryResponseFile(CloudDataType type, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudSdkSettings.appContext, MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(type, module, zone)));
    }

    public static void stopBackup(CloudDataType type, String module, String zone, int stopType, int errorCode) {
        impl().stopBackup(type, module, zone, stopType, errorCode);
    }

    public static void stopBackupByModule(CloudDataType type, String module, int stopType, int errorCode) {
        impl().stopBackupByModule(type, module, stopType, errorCode);
    }

    public static void stopBackupByDataType(CloudDataType type, int stopType, int errorCode) {
        impl().stopBackupByDataType(type, stopType, errorCode);
    }

    public static void stopAllBackup(int stopType, int errorCode) {
        impl().stopAllBackup(stopType, errorCode);
    }

    public static void stopRecovery(CloudDataType type, String module, String zone, int stopType, int errorCode) {
        impl().stopRecovery(type, module, zone, stopType, errorCode);
    }

    public static void stopRecoveryByModule(CloudDataType type, String module, int stopType, int errorCode) {
        impl().stopRecoveryByModule(type, module, stopType, errorCode);
    }

    public static void stopRecoveryByDataType(CloudDataType type, int stopType, int errorCode) {
        impl().stopRecoveryByDataType(type, stopType, errorCode);
    }

    public static void stopAllRecovery(int stopType, int errorCode) {
        impl().stopAllRecovery(stopType, errorCode);
    }

    public static void stopAllBackupAndRecovery(int stopType, int errorCode) {
        impl().stopAllBackupAndRecovery(stopType, errorCode);
    }

    public static void clearSysVersion(String module, String zone, CloudDataType type) {
        impl().clearSysVersion(module, zone, type);
    }

    public static void clearSysVersionByModule(String module, CloudDataType type) {
        impl().clearSysVersionByModule(module, type);
    }

    public static void clearSysVersionByDataType(CloudDataType type) {
        impl().clearSysVersionByDataType(type);
    }

    /** Reads the app's request file and collects the answers for the response file. */
    private static final class FileBackupAction implements ICloudMetaDataBackupAction {
        private final String requestId;
        private final String module;
        private final String zone;
        private final CloudDataType type;
        private final ICloudBackupMetaDataInterface callback;
        private final List<CloudBackupResponseData> responses = new ArrayList<>();
        private List<CloudMetaDataRecord> records = new ArrayList<>();
        private int batchCount;
        private int next;

        FileBackupAction(String requestId, String module, String zone, CloudDataType type, ICloudBackupMetaDataInterface callback) {
            this.requestId = requestId;
            this.module = module;
            this.zone = zone;
            this.type = type;
            this.callback = callback;
        }

        private String key() {
            return Utils.getKey(type, module, zone);
        }

        @Override
        public void init(int batchUploadCount) {
            batchCount = Math.max(1, batchUploadCount);
            MetaDataFileHelper.deleteFile(CloudSdkSettings.appContext, MetaDataFileHelper.getBackupResponseFilePath(key()));
        }

        @Override
        public CloudKitError checkInputDataSource() {
            String path = MetaDataFileHelper.getBackupRequestFileName(CloudSdkSettings.appContext, key());
            if (!new File(path).exists()) {
                return CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_RESPONSE, "no request file");
            }
            Type listType = new TypeToken<List<CloudMetaDataRecord>>() {
            }.getType();
            try (Reader reader = new FileReader(path)) {
                List<CloudMetaDataRecord> read = new Gson().fromJson(reader, listType);
                records = read == null ? new ArrayList<>() : read;
            } catch (IOException | RuntimeException e) {
                return CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_RESPONSE, e.toString());
            }
            return CloudKitError.NO_ERROR;
        }

        @Override
        public void prepareNextBackup() {
        }

        @Override
        public CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList) {
            batchList.clear();
            int end = Math.min(records.size(), next + batchCount);
            batchList.addAll(records.subList(next, end));
            next = end;
            return CloudKitError.NO_ERROR;
        }

        @Override
        public CloudKitError saveBatchResponseData(CloudBackupResponseData responseData) {
            if (responseData != null) {
                responses.add(responseData);
            }
            return CloudKitError.NO_ERROR;
        }

        @Override
        public void onSuccess() {
            try {
                MetaDataFileHelper.writeMetaData(MetaDataFileHelper.getBackupResponseFilePath(key()), responses,
                        new TypeToken<List<CloudBackupResponseData>>() {
                        }.getType(), false);
                callback.onSuccess(requestId, module, zone, type);
            } catch (IOException e) {
                onError(CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_RESPONSE, e.toString()));
            } catch (RemoteException e) {
                CloudKitLog.error(TAG, "backup onSuccess " + e.getMessage());
            }
        }

        @Override
        public void afterSuccess(String methodName) {
        }

        @Override
        public void onError(CloudKitError cloudKitError) {
            try {
                callback.onError(requestId, module, cloudKitError, type);
            } catch (RemoteException e) {
                CloudKitLog.error(TAG, "backup onError " + e.getMessage());
            }
        }
    }
}
