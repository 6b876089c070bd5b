/*
 * Runs the recovery side of metadata sync when the caller lives in another process: downloaded
 * records go to a JSON file and only that file's path crosses the process boundary. init must run
 * first, because it builds the file path under the app files directory from the data type, module
 * and zone, and deletes any file left from an earlier run. saveBatchResponseData then writes each
 * batch to that file. onSuccess and onError report to the binder callback. afterSuccess records
 * tracking data for the same file path.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import app.cloud.CloudKitLog;

import config.CloudSdkSettings;

/**
 * Recovery action for cross process interface
 *
 */
public class CloudMetaDataRecoveryIpcAdapter implements ICloudMetaDataRecoveryAction {

    private static final String TAG = "CloudMetaDataRecoveryIpcAdapter";
    private final String mModule;
    private final String mZone;
    private final String mRequestSource;
    private final CloudDataType mCloudDataType;
    private final int mRecordTypeVersion;
    private final ICloudRecoveryMetaDataInterface mRecoveryCallback;
    /**
     * Path of the recovery response file. It is null until init sets it, and
     * saveBatchResponseData, onSuccess and afterSuccess all read it.
     */
    private String mOutputDataSource;

    public CloudMetaDataRecoveryIpcAdapter(String module,
                                           String zone,
                                           String requestSource,
                                           CloudDataType cloudDataType,
                                           int recordTypeVersion,
                                           ICloudRecoveryMetaDataInterface recoveryCallback) {
        mModule = module;
        mZone = zone;
        mRequestSource = requestSource;
        mCloudDataType = cloudDataType;
        mRecordTypeVersion = recordTypeVersion;
        mRecoveryCallback = recoveryCallback;
    }

    /**
     * Returns ERROR_RECOVERY_RESPONSE_DATA_NULL for a null response. For a null or empty record
     * list it returns NO_ERROR and writes no records. Otherwise it serializes the records as one
     * JSON array into the output file. An IOException is turned into
     * ERROR_RECOVERY_RESPONSE_FILE_IO_EXCEPTION, formatted with the exception text.
     */
    private CloudKitError finishBatchDownload(CloudRecoveryResponseData cloudRecoveryResponseData) {
        if (cloudRecoveryResponseData == null) {
            return CloudKitError.ERROR_RECOVERY_RESPONSE_DATA_NULL;
        }
        CloudKitLog.info(TAG, "finishBatchDownload module = " + mModule + ", zone = " + mZone + ", recovery response filepath = " + mOutputDataSource);
        // The file is created even when there are no records, so the path passed to onSuccess
        // always names an existing file. An empty file is read back by
        // loadRecoveryResponseFromFile as null, which adds nothing.
        MetaDataFileHelper.createFileIfNotExist(mOutputDataSource);
        if (cloudRecoveryResponseData.getRecords() == null || cloudRecoveryResponseData.getRecords().isEmpty()) {
            CloudKitLog.info(TAG, "finishBatchDownload recovery response record list is " + (cloudRecoveryResponseData.getRecords() == null ? "null" : "empty"));
            return CloudKitError.NO_ERROR;
        }

        CloudKitLog.info(TAG, "finishBatchDownload, recovery data size = " + cloudRecoveryResponseData.getRecords().size());
        // The anonymous TypeToken subclass keeps the generic element type, so Gson writes each
        // element as a CloudMetaDataRecord.
        Type recoveryDataListType = new TypeToken<List<CloudMetaDataRecord>>() {
        }.getType();
        try {
            // append is false, so each call replaces the file contents. The file holds only the
            // records of the latest non-empty batch.
            MetaDataFileHelper.writeMetaData(mOutputDataSource, cloudRecoveryResponseData.getRecords(), recoveryDataListType, false);
        } catch (IOException e) {
            e.printStackTrace();
            CloudKitLog.info(TAG, "finishBatchDownload exception = " + e.toString());
            return CloudKitError.createByFormat(CloudKitError.ERROR_RECOVERY_RESPONSE_FILE_IO_EXCEPTION, e.toString());
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void init() {
        // Utils.getKey yields "type#module#zone", or "" when the data type is null or the module
        // or zone is empty. An empty key gives the file name "metadata_recovery_response_".
        mOutputDataSource = MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(mCloudDataType, mModule, mZone));
        // Removes a stale file from a previous recovery so that a new run starts from nothing.
        MetaDataFileHelper.deleteFile(CloudSdkSettings.appContext, mOutputDataSource);
    }

    @Override
    public void onError(CloudKitError cloudKitError) {
        // A null error sends no callback at all.
        if (cloudKitError == null) {
            return;
        }
        if (mRecoveryCallback != null) {
            // A RemoteException, raised when the binder call to the other process fails, is logged
            // and not rethrown, so the caller's flow continues.
            try {
                mRecoveryCallback.onError(mModule, mZone, cloudKitError, mCloudDataType);
            } catch (RemoteException e) {
                CloudKitLog.error(TAG, "onRecoveryError RemoteException:" + e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(boolean hasMore, long recoveredTotal, long serverTotal) {
        if (mRecoveryCallback != null) {
            try {
                // The peer process gets the file path rather than the records and must read the
                // file itself.
                mRecoveryCallback.onSuccess(
                        mModule, mZone, mOutputDataSource, mCloudDataType, hasMore, recoveredTotal, serverTotal);
            } catch (RemoteException e) {
                CloudKitLog.error(TAG, "onRecoverySuccess RemoteException:" + e.getMessage());
            }
        }
    }

    @Override
    public void afterSuccess(String recoveryContext, long startTime, boolean useGet, long endTime, long costTime) {
        // mCloudDataType.getType() is called unchecked, so a null data type throws here.
        CloudMetaDataTrack.startRecoveryMetaDataImpl(
                mModule, recoveryContext, mRequestSource, mCloudDataType.getType(), mOutputDataSource,
                startTime, useGet, endTime, costTime);
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData cloudRecoveryResponseData) {
        // All persistence is delegated to finishBatchDownload. The returned error tells the caller
        // whether the batch was stored.
        return finishBatchDownload(cloudRecoveryResponseData);
    }

}
