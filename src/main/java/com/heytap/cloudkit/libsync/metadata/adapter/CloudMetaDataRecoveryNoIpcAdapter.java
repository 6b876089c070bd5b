/*
 * Runs the recovery side of metadata sync for an in-process caller: records are kept in memory
 * instead of a file. saveBatchResponseData appends the records of each batch to one list.
 * onSuccess tracks that list, logs it and passes it straight to the callback. afterSuccess tracks
 * with an empty file path because no file exists. init has nothing to prepare.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudKitLog;

/**
 * Recovery action for none cross process interface
 *
 */
public class CloudMetaDataRecoveryNoIpcAdapter implements ICloudMetaDataRecoveryAction {
    private static final String TAG = "CloudMetaDataRecoveryNoIpcAdapter";
    private final String mModule;
    private final String mZone;
    private final String mRequestSource;
    private final CloudDataType mCloudDataType;
    private final int mRecordTypeVersion;
    private final ICloudRecoveryMetaData mRecoveryCallback;
    /**
     * Nothing in this class clears this list, so it gathers records from every batch saved through
     * this adapter instance.
     */
    private List<CloudMetaDataRecord> mOutputDataSource = new ArrayList<>();

    public CloudMetaDataRecoveryNoIpcAdapter(String module,
                                             String zone,
                                             String requestSource,
                                             CloudDataType cloudDataType,
                                             int recordTypeVersion,
                                             ICloudRecoveryMetaData recoveryCallback) {
        mModule = module;
        mZone = zone;
        mRequestSource = requestSource;
        mCloudDataType = cloudDataType;
        mRecordTypeVersion = recordTypeVersion;
        mRecoveryCallback = recoveryCallback;
    }

    /**
     * There is no file or list to reset. The list starts empty when the adapter is constructed.
     */
    @Override
    public void init() {
        //Do Nothing;
    }

    @Override
    public void onError(CloudKitError cloudKitError) {
        // A null error is ignored and no callback is made.
        if (cloudKitError == null) {
            return;
        }
        if (mRecoveryCallback != null) {
            mRecoveryCallback.onError(mCloudDataType, cloudKitError);
        }

    }

    @Override
    public void onSuccess(boolean hasMore, long recoveredTotal, long serverTotal) {
        if (mRecoveryCallback != null) {
            // Track before the callback is executed.
            CloudMetaDataTrack.startRecoveryMetaDataResponseData(
                    "CloudMetaDataRecoveryNoIpcAdapter.onSuccess ", mCloudDataType.getType(), mOutputDataSource, "");
            // Logs the list's full toString, one entry per stored record.
            CloudKitLog.info(TAG,
                    "onSuccess module = " + mModule + ", zone = " + mZone +
                            ", recovery response mOutputDataSource = \n" + mOutputDataSource);
            // The callback receives this same list instance, not a copy. Any later
            // saveBatchResponseData call adds to the list the callback holds.
            mRecoveryCallback.onSuccess(mCloudDataType, mOutputDataSource, hasMore, recoveredTotal, serverTotal);
        }
    }

    @Override
    public void afterSuccess(String recoveryContext, long startTime, boolean useGet, long endTime, long costTime) {
        // An empty string stands where the IPC adapter passes its file path.
        CloudMetaDataTrack.startRecoveryMetaDataImpl(
                mModule, recoveryContext, mRequestSource, mCloudDataType.getType(), "",
                startTime, useGet, endTime, costTime);
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData cloudRecoveryResponseData) {
        // Null responses and null or empty record lists are skipped. This always returns NO_ERROR,
        // since nothing here can fail.
        if (cloudRecoveryResponseData != null && cloudRecoveryResponseData.getRecords() != null && !cloudRecoveryResponseData.getRecords().isEmpty()) {
            CloudKitLog.info(TAG, "saveBatchResponseData, recovery data size = " + cloudRecoveryResponseData.getRecords().size());
            mOutputDataSource.addAll(cloudRecoveryResponseData.getRecords());
        }
        return CloudKitError.NO_ERROR;
    }

}
