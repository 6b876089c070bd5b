/*
 * Runs metadata backup and recovery against the cloud for one key built from data type, module and
 * zone, and lets callers stop, finish and reset those runs. A backup call loops over batches
 * supplied by the caller's action. Each batch is uploaded with the stored sys version until the
 * action returns an empty batch, an error occurs or a stop is requested. A recovery call downloads
 * one page and hands it to the action, then keeps the page's sys version, has-more flag and
 * transparent value in memory until completeRecovery persists them. Running flags and stop
 * requests live in per-key maps shared by the start, stop and complete methods and guarded by
 * three locks, while stored versions and full-recovery markers go through the per-data-type
 * database and the cross-process helper.
 */
package com.heytap.cloudkit.libsync.metadata;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.metadata.bean.CloudMetaDataStopParam;
import com.heytap.cloudkit.libsync.metadata.check.CloudMetaDataChecker;
import com.heytap.cloudkit.libsync.metadata.check.ICloudChecker;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import config.CloudSdkSettings;
import app.dbutil.CursorUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Obtained through getInstance, so every caller shares the maps and locks below. A start call runs
 * its whole backup or page on the calling thread, and stop calls from other threads reach it only
 * through the stop maps and the repository's cancel calls.
 */
public class CloudMetaDataSyncImpl implements ICloudMetaDataSync {
    private static final String TAG = "CloudMetaDataSyncImpl";

    /**
     * Default batch size handed to the backup action's init; the constructor replaces it when the
     * server config holds a positive value.
     */
    private static final int BATCH_UPLOAD_COUNT = 50;

    /**
     * Marks that no usable sys version is cached: a failed recovery writes it, and
     * completeRecovery persists nothing when it reads it.
     */
    private static final long DEFAULT_SYS_VERSION = -1L;

    /**
     * Sent to the server in place of the caller's business total whenever more pages remain or the
     * has-more state for the key is unknown.
     */
    private static final long DEFAULT_BIZ_METADATA_TOTAL_COUNT = -1L;

    /**
     * Stored version meaning nothing recovered yet; getSysVersion returns it when nothing is
     * stored, and reading it makes recovery switch to full mode.
     */
    private static final long INIT_SYS_VERSION = 0L;

    /**
     * Key prefixes for persisted values; per-entry keys append Utils.getKey(module, zone), while
     * the by-module and by-data-type clear methods build shorter keys from the same prefixes.
     */
    private static final String KEY_SYS_VERSION_PREFIX = "sys_version_";

    private static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";

    private static final String KEY_FULL_RECOVERY_TRAN_PREFIX = "full_recovery_tran_";

    /**
     * Method names passed to tracking and to afterSuccess so reports can tell a backup from a
     * recovery.
     */
    private static final String METHOD_NAME_START_BACKUP = "CloudMetaDataSyncImpl.startBackup";

    private static final String METHOD_NAME_START_RECOVERY = "CloudMetaDataSyncImpl.startRecovery";

    private static final String LOG_TAG_BACKUP_STOPPED = "backup stopped reset status, result = ";

    private static final String LOG_TAG_AFTER_TRANSFER_STOP = "after transfer to stop, result = ";

    private static final String LOG_TAG_MODULE = ", module = ";

    private static final String LOG_TAG_ZONE = ", zone = ";

    private static final String LOG_TAG_REQUEST_SOURCE = ", requestSource = ";

    private static final String LOG_TAG_DATA_TYPE = ", cloudDataType = ";

    private static final String LOG_TAG_RECORD_TYPE_VERSION = ", recordTypeVersion = ";

    /**
     * Chooses the error family getError builds; for each value only the split between network
     * error and response error differs.
     */
    public enum TYPE {
        BACKUP, RECOVERY, GET_SERVER_COUNT, GET_META_DATA, QUERY_META_DATA
    }

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CloudMetaDataSyncImpl sInstance = null;

    /**
     * Stop requests recorded for running backups, keyed like the running map; the backup loop
     * polls it between steps and the run's teardown removes the entry.
     */
    private final Map<String, CloudMetaDataStopParam> mBackupStoppedMap = new ConcurrentHashMap<>();

    /**
     * Recovery counterpart; an entry is removed when startRecovery ends in error or when
     * completeRecovery runs for the key.
     */
    private final Map<String, CloudMetaDataStopParam> mRecoveryStoppedMap = new ConcurrentHashMap<>();

    /**
     * Held only around the check-then-put of the running flags in the start methods, so two starts
     * for the same key cannot both pass the check.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    /**
     * Serializes completeRecovery with the clearSysVersion methods so persisting a version and
     * clearing it cannot interleave.
     */
    private final ReentrantLock mDBLock = new ReentrantLock();

    /**
     * Pairs stop requests with teardown: stop methods check the running map and record a stop
     * under it, and teardown removes the stop and running entries under it, so a stop recorded
     * while a run is marked running is removed by that run's teardown.
     */
    private final ReentrantLock mStopLock = new ReentrantLock();

    /**
     * Presence of a key means a backup for that data type, module and zone is in progress; the
     * Boolean value itself is never read.
     */
    private final Map<String, Boolean> mBackupRunningMap = new ConcurrentHashMap<>();

    /**
     * Presence means a recovery is in progress; after a successful startRecovery the key stays
     * until completeRecovery, so any further backup or recovery for the same key is refused until
     * then.
     */
    private final Map<String, Boolean> mRecoveryRunningMap = new ConcurrentHashMap<>();

    /**
     * Sys version from the last downloaded page per key, or DEFAULT_SYS_VERSION after a failed
     * recovery; completeRecovery persists it.
     */
    private final Map<String, Long> mSysVersionMap = new ConcurrentHashMap<>();

    /**
     * Transparent value from a full-recovery page, cached only when non-empty; completeRecovery
     * persists it while the full-recovery tag is set.
     */
    private final Map<String, String> mTransparentMap = new ConcurrentHashMap<>();

    /**
     * Has-more flag of the last successful page per key; with no entry, completeRecovery reports
     * DEFAULT_BIZ_METADATA_TOTAL_COUNT and leaves the full-recovery tag and transparent as they
     * are.
     */
    private final Map<String, Boolean> mHasMoreDataMap = new ConcurrentHashMap<>();

    /**
     * Not final because the constructor may override it; each backup passes it to the action's
     * init once.
     */
    private int mBatchUploadCount = BATCH_UPLOAD_COUNT;

    /**
     * The unsynchronized check skips the class lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static CloudMetaDataSyncImpl getInstance() {
        if (sInstance == null) {
            synchronized (CloudMetaDataSyncImpl.class) {
                if (sInstance == null) {
                    sInstance = new CloudMetaDataSyncImpl();
                }
            }
        }
        return sInstance;
    }

    private CloudMetaDataSyncImpl() {
        // A null config or a non-positive batchUploadCount keeps the default, so 0 leaves 50,
        // while 200 makes every backup action receive 200 in init.
        CloudServerConfig config = CloudSdkSettings.serverConfig;
        if (config != null) {
            int uploadCount = config.batchUploadCount;
            if (uploadCount > 0) {
                mBatchUploadCount = uploadCount;
            }
        }
    }

    /**
     * Builds the error a stopped run reports in place of its own result; createStopError combines
     * the chosen error with the caller's errorCode, so reason 2 with isBackup true starts from
     * ERROR_BACKUP_STOPPED_LIMIT and reason 1 from ERROR_BACKUP_STOPPED_MANUAL.
     */
    private CloudMetaDataStopParam getStopParam(int reason, int errorCode, boolean isBackup) {
        CloudKitError cloudKitError;
        // reason 2 marks a stop caused by a limit, any other reason a manual stop
        if (isBackup) {
            if (reason == 2) {
                cloudKitError = CloudKitError.ERROR_BACKUP_STOPPED_LIMIT;
            } else {
                cloudKitError = CloudKitError.ERROR_BACKUP_STOPPED_MANUAL;
            }
        } else {
            if (reason == 2) {
                cloudKitError = CloudKitError.ERROR_RECOVERY_STOPPED_LIMIT;
            } else {
                cloudKitError = CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL;
            }
        }

        CloudMetaDataStopParam param = new CloudMetaDataStopParam();
        cloudKitError = CloudKitError.createStopError(cloudKitError, errorCode);
        param.setCloudKitError(cloudKitError);
        CloudKitLog.info(TAG, "getStopParam, " + param);
        return param;
    }

    /**
     * Makes one single-page download request and reads only its total count. A failed or data-less
     * response gives a count of 0 together with the error, so a zero count means nothing unless
     * the error is NO_ERROR. No running flag is set, so this can overlap a backup or recovery for
     * the same key.
     */
    @Override
    public CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion) {
        CloudKitError result = CloudKitError.NO_ERROR;
        CloudKitLog.info(TAG, "getServerCount module = " + module + ", zone = " + zone +
                ", requestSource = " + requestSource + ", cloudDataType = " + cloudDataType + ", recordTypeVersion = " + recordTypeVersion);
        CloudBaseResponse<CloudRecoveryResponseData> response = CloudMetaDataRepository.getInstance().downloadSinglePageMetaDataSync(module,
                zone, requestSource, cloudDataType, 0, true, recordTypeVersion);
        CloudRecoveryResponseData recoveryResponseData = null;

        if (isResponseSuccess(response)) {
            recoveryResponseData = response.data;
        } else {
            result = getError(TYPE.GET_SERVER_COUNT, response);
        }
        // Stays 0 both when the request failed and when a 200 response carried no data.
        long totalCount = 0;
        if (recoveryResponseData != null) {
            totalCount = recoveryResponseData.getTotalCount();
        }

        CloudKitLog.info(TAG, "getServerCount totalCount = " + totalCount + ", cloudKitError = " + result);
        return new CloudMetaDataServerCount(totalCount, result);
    }

    /**
     * Runs the whole backup synchronously on the calling thread. Null input returns without any
     * callback; every other path ends in exactly one onError, or in onSuccess followed by
     * afterSuccess.
     */
    @Override
    public void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction) {
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, backupAction)) {
            CloudKitLog.info(TAG, "invalid input params");
            return;
        }
        // Both maps are checked under one lock, so a backup is refused while either a backup or a
        // recovery holds the same key.
        mLock.lock();
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudKitLog.info(TAG, "startBackup, metadata backup is already running");
            CloudKitError error = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, error.getInnerErrorCode(), error.getErrorMsg());
            backupAction.onError(error);
            return;
        }
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudKitLog.info(TAG, "startBackup, metadata recovery is already running");
            CloudKitError error = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, error.getInnerErrorCode(), error.getErrorMsg());
            backupAction.onError(error);
            return;
        }
        mBackupRunningMap.put(Utils.getKey(cloudDataType, module, zone), true);
        mLock.unlock();

        CloudKitError result = CloudKitError.NO_ERROR;

        // init gets the batch size before checkInputDataSource or any obtainBatchUploadList call.
        backupAction.init(mBatchUploadCount);

        // A failed source check ends the run before any upload; if a stop was recorded meanwhile,
        // the stop error replaces the check's error so the caller learns the run was stopped.
        result = backupAction.checkInputDataSource();
        if (result != CloudKitError.NO_ERROR) {
            CloudKitLog.info(TAG, "checkInputDataSource failed, result = " + result);
            // The stop entry and the running flag are removed together under mStopLock, so a stop
            // call cannot record an entry between the two removals.
            mStopLock.lock();
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudKitLog.info(TAG, LOG_TAG_BACKUP_STOPPED + result);
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
            }
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            backupAction.onError(result);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, result.getInnerErrorCode(), result.getErrorMsg());
            return;
        }

        // Called once before the first batch and again after each saved batch, so every
        // obtainBatchUploadList call follows exactly one prepare call.
        backupAction.prepareNextBackup();

        // The checker runs before every batch; any result other than NO_ERROR ends the loop with
        // that error.
        ICloudChecker cloudChecker = new CloudMetaDataChecker();
        ArrayList<CloudMetaDataRecord> batchList = new ArrayList<>();
        do {
            result = cloudChecker.check();
            if (result != CloudKitError.NO_ERROR) {
                break;
            }

            // The action fills batchList; the same list object is handed back on every pass of the
            // loop.
            result = backupAction.obtainBatchUploadList(batchList);
            if (result != CloudKitError.NO_ERROR) {
                CloudKitLog.info(TAG, "obtainBatchUploadList failed, result = " + result);
                break;
            }

            // An empty batch is the normal end: result is still NO_ERROR here, so the run finishes
            // through onSuccess.
            if (batchList.isEmpty()) {
                CloudKitLog.info(TAG, "batchList is empty");
                break;
            }

            // First of three stop checks in the loop; this one skips the upload so a stop
            // requested before sending costs no network call.
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                CloudKitLog.info(TAG, "backup stopped, before uploadBatchMetaDataSync");
                break;
            }

            CloudKitLog.info(TAG, "performBatchUpload module = " + module + ", zone = " + zone +
                    ", requestSource = " + requestSource + ", cloudDataType = " + cloudDataType + ", recordTypeVersion = " + recordTypeVersion);

            // Read from storage on every pass, not from mSysVersionMap, so the upload carries the
            // last version a completed recovery persisted, or 0 when none is stored.
            long sysVersion = getSysVersion(module, zone, cloudDataType);
            CloudKitLog.info(TAG, "performBatchUpload, sysVersion = " + sysVersion);

            CloudBaseResponse<CloudBackupResponseData> response = CloudMetaDataRepository.getInstance().uploadBatchMetaDataSync(module, zone,
                    requestSource, cloudDataType, sysVersion, recordTypeVersion, batchList);

            CloudBackupResponseData responseData = null;

            if (isResponseSuccess(response)) {
                responseData = response.data;
            } else {
                // A non-200 response while a stop is recorded is taken as the cancellation done by
                // stopUpload, so the stop error is reported instead of a network or response
                // error.
                stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                if (stopParam != null) {
                    result = stopParam.getCloudKitError();
                    CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                    CloudKitLog.info(TAG, "backup stopped, network cancelled, code = " + response.code + ", errMsg = " + response.errmsg);
                } else {
                    result = getError(TYPE.BACKUP, response);
                }
            }

            if (result != CloudKitError.NO_ERROR) {
                CloudKitLog.info(TAG, "performBatchUpload failed, result = " + result);
                break;
            }
            // Reached only after a 200 response; the body is passed on as it is, even when it is
            // null.
            result = backupAction.saveBatchResponseData(responseData);
            if (result != CloudKitError.NO_ERROR) {
                CloudKitLog.info(TAG, "saveBatchResponseData failed, result = " + result);
                break;
            }

            // Checking again after saving means a batch that reached the server is saved by the
            // action before a stop takes effect.
            stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                CloudKitLog.info(TAG, "backup stopped, before next loop");
                break;
            }
            backupAction.prepareNextBackup();
        } while (true);


        // Failure teardown: a stop recorded at any point takes over the reported error, so a
        // checker failure after stopBackup still reports the stop error.
        if (result != CloudKitError.NO_ERROR) {
            CloudKitLog.info(TAG, "onError, result = " + result);
            mStopLock.lock();
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudKitLog.info(TAG, LOG_TAG_BACKUP_STOPPED + result);
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
            }
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            backupAction.onError(result);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, result.getInnerErrorCode(), result.getErrorMsg());
        } else {
            CloudKitLog.info(TAG, "onBackupSuccess");
            mStopLock.lock();
            // A stop that arrived after the last check does not turn a finished backup into a
            // failure; its entry is just discarded.
            if (mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudKitLog.info(TAG, LOG_TAG_BACKUP_STOPPED + result);
            }
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            // The running flag is already gone here, so the action may start another backup for
            // the same key from its callbacks.
            backupAction.onSuccess();
            backupAction.afterSuccess(METHOD_NAME_START_BACKUP);
        }
    }

    /**
     * Downloads and saves a single page per call; hasMoreData passed to onSuccess tells the caller
     * whether to call again. On success the running flag and cached page state stay until
     * completeRecovery, which persists the version and frees the key.
     */
    @Override
    public void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataRecoveryAction recoveryAction) {
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, recoveryAction)) {
            CloudKitLog.info(TAG, "invalid input params");
            return;
        }
        final long start = System.currentTimeMillis();
        mLock.lock();
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudKitLog.info(TAG, "startRecovery, metadata backup is already running");
            CloudKitError error = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, error.getInnerErrorCode(), error.getErrorMsg());
            recoveryAction.onError(error);
            return;
        }
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudKitLog.info(TAG, "startRecovery, metadata recovery is already running");
            CloudKitError error = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, error.getInnerErrorCode(), error.getErrorMsg());
            recoveryAction.onError(error);
            return;
        }

        mRecoveryRunningMap.put(Utils.getKey(cloudDataType, module, zone), true);
        mLock.unlock();

        CloudKitError result = CloudKitError.NO_ERROR;

        recoveryAction.init();

        // The stored version selects what the server returns; 0 means nothing has been recovered
        // for this module and zone.
        long sysVersion = getSysVersion(module, zone, cloudDataType);

        // Must run before the tag is read below: a stored version of 0 sets the tag, so a first
        // run, or a run after clearSysVersion, downloads in full mode.
        setFullRecoveryIfNeeded(cloudDataType, module, zone, sysVersion);

        ICloudChecker cloudChecker = new CloudMetaDataChecker();
        boolean hasMoreData = false;
        long totalCount = 0;
        long remainCount = 0;

        result = cloudChecker.check();
        if (result == CloudKitError.NO_ERROR) {
            // Recovery has no loop, so the stop is checked at three fixed points: before the
            // request, after a failed request and after saving the page.
            CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                CloudKitLog.info(TAG, "recovery stopped, before downloadBatchMetaDataSync");
            } else {
                CloudKitLog.info(TAG, "performBatchDownload module = " + module + ", zone = " + zone +
                        ", requestSource = " + requestSource + ", cloudDataType = " + cloudDataType +
                        ", sysVersion = " + sysVersion + ", recordTypeVersion = " + recordTypeVersion);

                // The tag defaults to true when never stored and stays true across calls until
                // completeRecovery sees a page with no more data.
                boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
                CloudKitLog.info(TAG, "isFullRecovery = " + isFullRecovery);

                CloudBaseResponse<CloudRecoveryResponseData> response = CloudMetaDataRepository.getInstance().downloadBatchMetaDataSync(module, zone,
                        requestSource, cloudDataType, sysVersion, isFullRecovery, recordTypeVersion);

                CloudRecoveryResponseData recoveryResponseData = null;

                if (isResponseSuccess(response)) {
                    recoveryResponseData = response.data;
                } else {
                    stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                    if (stopParam != null) {
                        result = stopParam.getCloudKitError();
                        CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                        CloudKitLog.info(TAG, "recovery stopped, network cancelled, code = " + response.code + ", errMsg = " + response.errmsg);
                    } else {
                        result = getError(TYPE.RECOVERY, response);
                    }
                }

                if (result != CloudKitError.NO_ERROR) {
                    CloudKitLog.info(TAG, "performBatchDownload failed, result = " + result);
                } else {
                    result = recoveryAction.saveBatchResponseData(recoveryResponseData);
                    if (result != CloudKitError.NO_ERROR) {
                        CloudKitLog.info(TAG, "saveBatchResponseData failed, result = " + result);
                    } else {
                        stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                        if (stopParam != null) {
                            result = stopParam.getCloudKitError();
                            CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
                            CloudKitLog.info(TAG, "recovery stopped, before loop end");
                        } else {
                            // Page state is cached only when download, save and stop checks all
                            // passed; the stored version is left alone until completeRecovery.
                            if (recoveryResponseData != null) {
                                hasMoreData = hasMoreDownloadData(recoveryResponseData);
                                mHasMoreDataMap.put(Utils.getKey(cloudDataType, module, zone), hasMoreData);
                                mSysVersionMap.put(Utils.getKey(cloudDataType, module, zone), recoveryResponseData.getSysVersion());
                                // Only a full-recovery page with a non-empty transparent updates
                                // the cache, so an empty value does not overwrite one cached
                                // earlier.
                                if (isFullRecovery && !TextUtils.isEmpty(recoveryResponseData.getTransparent())) {
                                    mTransparentMap.put(Utils.getKey(cloudDataType, module, zone), recoveryResponseData.getTransparent());
                                }
                                // Both counts go unchanged to onSuccess and afterSuccess; they
                                // stay 0 when the 200 response carried no page data.
                                totalCount = recoveryResponseData.getTotalCount();
                                remainCount = recoveryResponseData.getRemainderCount();
                                CloudKitLog.info(TAG, String.format("module = %s, zone = %s, hasMoreData = %b, mSysVersion = %s, " +
                                        "totalCount = %s, remainCount = %s", module, zone, hasMoreData,
                                        mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)),
                                        totalCount, remainCount));
                            }
                        }
                    }
                }
            }
        }

        final long cost = (System.currentTimeMillis() - start);

        // Failure teardown resets the cached version to DEFAULT_SYS_VERSION and the transparent to
        // empty, so a later completeRecovery with isSuccess true persists nothing; unlike the
        // success path, the running flag is freed here.
        if (result != CloudKitError.NO_ERROR) {
            mStopLock.lock();
            CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudKitLog.info(TAG, "recovery stopped reset status, result = " + result);
                result = stopParam.getCloudKitError();
                CloudKitLog.info(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
            }
            mSysVersionMap.put(Utils.getKey(cloudDataType, module, zone), DEFAULT_SYS_VERSION);
            mTransparentMap.put(Utils.getKey(cloudDataType, module, zone), "");
            mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            CloudKitLog.info(TAG, "startRecovery onError, result = " + result + ", cost:" + cost);
            recoveryAction.onError(result);
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, result.getInnerErrorCode(), result.getErrorMsg());
        } else {
            CloudKitLog.info(TAG, String.format("startRecovery onRecoverySuccess, cloudDataType = %s, module = %s, zone = %s, cost=%s",
                    cloudDataType, module, zone, cost));
            // onSuccess comes before afterSuccess, and the running flag is still set during both,
            // so starting another run for this key from these callbacks is refused.
            recoveryAction.onSuccess(hasMoreData, totalCount, remainCount);
            // Falls back to 0 when the map holds no version for the key.
            long recoverySysVersion = INIT_SYS_VERSION;
            if (mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
                recoverySysVersion = mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone));
            }
            recoveryAction.afterSuccess(METHOD_NAME_START_RECOVERY, recoverySysVersion, hasMoreData, totalCount, remainCount);
        }
    }

    /**
     * A null page counts as no more data.
     */
    private boolean hasMoreDownloadData(CloudRecoveryResponseData recoveryResponseData) {
        if (recoveryResponseData == null) {
            return false;
        }

        return recoveryResponseData.isHasMore();
    }

    /**
     * Reads the version from the database of the given data type under the same key setSysVersion
     * writes; null or empty gives 0, and other text goes through Long.parseLong, which throws
     * NumberFormatException on non-numeric content.
     */
    private long getSysVersion(String module, String zone, CloudDataType cloudDataType) {
        String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, zone);

        String value = CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        return Long.parseLong(value);
    }

    /**
     * Empty module or zone skips the write; a failing write is logged and swallowed, so callers
     * carry on as if it had worked.
     */
    private void setSysVersion(String module, String zone, long sysVersion, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, zone);
        try {
            CloudHelper.saveLongCrossProcess(key, sysVersion, cloudDataType);
        } catch (Exception ex) {
            CloudKitLog.error(TAG, "setSysVersion exception ");
        }
    }

    /**
     * Defaults to true, so a module and zone with no stored tag are treated as a full recovery.
     */
    private boolean getFullRecoveryTag(CloudDataType cloudDataType, String module, String zone) {
        CloudKitLog.info(TAG, String.format("getFullRecoveryTag, cloudDataType = %s, module = %s, zone = %s", cloudDataType, module, zone));
        String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, zone);
        return CloudHelper.getBooleanConfig(key, true, cloudDataType);
    }

    /**
     * Errors are logged and swallowed; completeRecovery calls this only with a non-empty value.
     */
    private void setFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone, String transparent) {
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);
        try {
            CloudHelper.saveStringCrossProcess(key, transparent, cloudDataType);
            CloudKitLog.info(TAG, String.format("setFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s, transparent = %s", cloudDataType, module, zone, transparent));
        } catch (Exception ex) {
            CursorUtils.logException(ex, new StringBuilder("setTransparent exception "), TAG);
        }
    }

    /**
     * Stores an empty string under the key rather than deleting it; errors are logged and
     * swallowed.
     */
    private void clearFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        CloudKitLog.info(TAG, String.format("clearFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s", cloudDataType, module, zone));
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);
        try {
            CloudHelper.saveStringCrossProcess(key, "", cloudDataType);
        } catch (Exception e) {
            CursorUtils.logException(e, new StringBuilder("clearFullRecoveryTransparent error:"), TAG);
        }
    }

    /**
     * Failures are only logged, so callers such as removeFullRecoveryIfNeeded go on to clear the
     * transparent regardless.
     */
    private void setFullRecoveryTag(CloudDataType cloudDataType, String module, String zone, boolean isFullRecovery) {
        String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, zone);
        try {
            CloudHelper.saveBooleanCrossProcess(key, isFullRecovery, cloudDataType);
        } catch (Exception ex) {
            CursorUtils.logException(ex, new StringBuilder("setFullRecoveryTag exception "), TAG);
        }
    }

    /**
     * A missing entry yields an empty string, so callers never receive null.
     */
    public String getFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);

        String value = CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().getValue(key);

        CloudKitLog.info(TAG, String.format("getFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s, transparent = %s", cloudDataType,
                module, zone, value));
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Only turns full mode on: sysVersion 0 sets the tag to true, while sysVersion 15 leaves
     * whatever tag is stored; turning it off is done by removeFullRecoveryIfNeeded.
     */
    private void setFullRecoveryIfNeeded(CloudDataType cloudDataType, String module, String zone, long sysVersion) {
        CloudKitLog.info(TAG, String.format("setFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, sysVersion = %s",
                cloudDataType, module, zone, sysVersion));

        if (sysVersion == INIT_SYS_VERSION) {
            setFullRecoveryTag(cloudDataType, module, zone, true);
        }
    }

    /**
     * Ends full mode once the last page is in: with hasMoreData false the tag becomes false and
     * the transparent is emptied, with true nothing changes.
     */
    private void removeFullRecoveryIfNeeded(CloudDataType cloudDataType, String module, String zone, boolean hasMoreData) {
        CloudKitLog.info(TAG, String.format("removeFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, hasMoreData = %s",
                cloudDataType, module, zone, hasMoreData));

        if (hasMoreData) {
            return;
        }

        setFullRecoveryTag(cloudDataType, module, zone, false);
        clearFullRecoveryTransparent(cloudDataType, module, zone);
    }

    /**
     * The report's outcome is only logged, so a failed report does not undo the version persisted
     * just before it.
     */
    private void reportSysVersion(String module, String zone, CloudDataType cloudDataType,
                                  long sysVersion, long bizTotalCount) {
        CloudBaseResponse<String> response = CloudMetaDataRepository.getInstance().reportMetaDataSysVersion(module, zone,
                cloudDataType, sysVersion, bizTotalCount);
        CloudKitLog.info(TAG, "reportSysVersion, response = " + response.toString());
    }

    /**
     * With isSuccess true it persists the cached page state, and in every case it clears the key's
     * stop and running entries so the next backup or recovery can start.
     */
    @Override
    public void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long bizTotalCount) {
        mDBLock.lock();
        try {
            CloudKitLog.info(TAG, "completeRecovery module = " + module + ", zone = " + zone + ", isSuccess = " + isSuccess +
                    ", cloudDataType = " + cloudDataType + ", metaDataTotalCount = " + bizTotalCount);
            final String key = Utils.getKey(cloudDataType, module, zone);
            // A missing cache entry reads as DEFAULT_SYS_VERSION, which blocks persisting below
            // just as a failed run does.
            long mSysVersion = DEFAULT_SYS_VERSION;
            if (mSysVersionMap.get(key) != null) {
                mSysVersion = mSysVersionMap.get(key);
            }
            CloudMetaDataTrack.completeRecoveryMetaDataImpl(TAG + ".completeRecovery", isSuccess, cloudDataType.getType(), mSysVersion);
            if (isSuccess && (mSysVersion != DEFAULT_SYS_VERSION)) {
                // A stopped run persists nothing, even when the caller reports success.
                if (mRecoveryStoppedMap.get(key) == null) {
                    Boolean bHasMoreData = mHasMoreDataMap.get(Utils.getKey(cloudDataType, module, zone));
                    // The transparent is saved before removeFullRecoveryIfNeeded runs; on the last
                    // page (hasMoreData false) it is then emptied and the tag set to false, so a
                    // saved value survives only while more pages remain.
                    if (getFullRecoveryTag(cloudDataType, module, zone)) {
                        String transparent = mTransparentMap.get(key);
                        CloudKitLog.info(TAG, "completeRecovery, transparent = " + transparent);
                        if (!TextUtils.isEmpty(transparent)) {
                            setFullRecoveryTransparent(cloudDataType, module, zone, transparent);
                        }
                    }

                    if (bHasMoreData != null) {
                        CloudKitLog.info(TAG, "completeRecovery, before removeFullRecoveryIfNeeded, hasMoreData = " + bHasMoreData);
                        removeFullRecoveryIfNeeded(cloudDataType, module, zone, bHasMoreData);
                    }
                    CloudKitLog.info(TAG, "completeRecovery, mSysVersion = " + mSysVersion);
                    // The version is persisted even when has-more state is unknown; only the
                    // full-recovery tag handling is skipped then.
                    setSysVersion(module, zone, mSysVersion, cloudDataType);
                    // Worked example: with bizTotalCount 120, hasMoreData false reports 120, while
                    // hasMoreData true or no entry reports -1.
                    if (bHasMoreData == null || bHasMoreData) {
                        CloudKitLog.info(TAG, "completeRecovery, bizTotalCount = " + DEFAULT_BIZ_METADATA_TOTAL_COUNT);
                        bizTotalCount = DEFAULT_BIZ_METADATA_TOTAL_COUNT;
                    }
                    reportSysVersion(module, zone, cloudDataType, mSysVersion, bizTotalCount);
                    CloudKitLog.info(TAG, "completeRecovery, setSysVersion done");
                }
            }

            // mStopLock is taken inside mDBLock here, and no method in this class takes mDBLock
            // while holding mStopLock, so the nesting order is fixed.
            mStopLock.lock();
            if (mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
                mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudKitLog.info(TAG, "completeRecovery, recovery stopped reset status");
            }
            mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Success means a non-null response with code 200 only; any other code, including other 2xx
     * codes, counts as failure.
     */
    private <T> boolean isResponseSuccess(CloudBaseResponse<T> response) {
        if (response == null) {
            return false;
        }

        return response.code == HttpURLConnection.HTTP_OK;
    }

    /**
     * Picks the network variant when the code equals the proxy's network error code and the
     * response variant otherwise, then formats the error with the code and errmsg and attaches the
     * server response info.
     */
    private <T> CloudKitError getError(TYPE type, CloudBaseResponse<T> response) {
        CloudKitError cloudKitError = CloudKitError.ERROR_OTHER;
        switch (type) {
            case BACKUP:
                cloudKitError = response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()
                        ? CloudKitError.ERROR_BACKUP_NETWORK_EXCEPTION
                        : CloudKitError.ERROR_BACKUP_RESPONSE;
                break;
            case RECOVERY:
                cloudKitError = response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()
                        ? CloudKitError.ERROR_RECOVERY_NETWORK_EXCEPTION
                        : CloudKitError.ERROR_RECOVERY_RESPONSE;
                break;
            case GET_SERVER_COUNT:
                cloudKitError = response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()
                        ? CloudKitError.ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION
                        : CloudKitError.ERROR_GET_SERVER_COUNT;
                break;
            case GET_META_DATA:
                cloudKitError = response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()
                        ? CloudKitError.ERROR_GET_META_DATA_NETWORK_EXCEPTION
                        : CloudKitError.ERROR_GET_META_DATA;
                break;
            case QUERY_META_DATA:
                cloudKitError = response.code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError()
                        ? CloudKitError.ERROR_QUERY_META_DATA_NETWORK_EXCEPTION
                        : CloudKitError.ERROR_QUERY_META_DATA;
                break;
            default:
                break;
        }

        cloudKitError = CloudKitError.createByFormat(cloudKitError, String.valueOf(response.code), response.errmsg);
        CloudKitError.setServerRspInfo(cloudKitError, response);
        return cloudKitError;
    }

    /**
     * Null type or empty module or zone is ignored, as is a key not marked running. The stop is
     * recorded under mStopLock and the key's upload is cancelled after releasing it. The loop then
     * sees the entry at its next check or through the failed upload and reports the stop error.
     */
    @Override
    public void stopBackup(CloudDataType cloudDataType, String module, String zone, int reason, int errorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        mStopLock.lock();
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mBackupStoppedMap.put(Utils.getKey(cloudDataType, module, zone), getStopParam(reason, errorCode, true));
            CloudKitLog.info(TAG, "stopBackup, cloudDataType = " + cloudDataType.getType() + ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().stopUpload(Utils.getKey(cloudDataType, module, zone), reason, errorCode);
        } else {
            CloudKitLog.info(TAG, "No specified backup is running, cloudDataType = " + cloudDataType.getType()
                    + ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
        }
    }

    /**
     * Stops every running backup whose key begins with Utils.getKey(cloudDataType, module), so
     * matching across zones depends on the three-part key starting with that two-part key; unlike
     * stopBackup, stopUpload runs while mStopLock is held.
     */
    @Override
    public void stopBackupByModule(CloudDataType cloudDataType, String module, int reason, int errorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }
        mStopLock.lock();
        // An empty map returns early without building any stop error.
        if (mBackupRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopBackupByModule, No backup is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
            mStopLock.unlock();
            return;
        }
        boolean match = false;
        // Iteration over the concurrent key set is weakly consistent: a backup registered while
        // this loop runs may or may not be stopped.
        for (String key : mBackupRunningMap.keySet()) {
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                match = true;
                mBackupStoppedMap.put(key, getStopParam(reason, errorCode, true));
                CloudKitLog.info(TAG, "stopBackupByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
                CloudMetaDataRepository.getInstance().stopUpload(key, reason, errorCode);
            }
        }
        if (!match) {
            CloudKitLog.info(TAG, "stopBackupByModule, No specified backup is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        }
        mStopLock.unlock();
    }

    /**
     * Matches running keys by the data type's type string as a prefix, covering each module and
     * zone whose key starts with it.
     */
    @Override
    public void stopBackupByDataType(CloudDataType cloudDataType, int reason, int errorCode) {
        if (cloudDataType == null) {
            return;
        }

        mStopLock.lock();
        if (mBackupRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopBackupByDataType, No backup is running, cloudDataType = " + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }
        boolean match = false;
        for (String key : mBackupRunningMap.keySet()) {
            if (key.startsWith(cloudDataType.getType())) {
                match = true;
                mBackupStoppedMap.put(key, getStopParam(reason, errorCode, true));
                CloudKitLog.info(TAG, "stopBackupByDataType, cloudDataType = " + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopUpload(key, reason, errorCode);
            }
        }
        if (!match) {
            CloudKitLog.info(TAG, "stopBackupByDataType, No specified backup is running, cloudDataType = " + cloudDataType.getType());
        }
        mStopLock.unlock();
    }

    /**
     * Records a stop for every key in the running map, whatever its type, module or zone, and
     * cancels each upload while mStopLock is held.
     */
    @Override
    public void stopAllBackup(int reason, int errorCode) {
        mStopLock.lock();
        if (mBackupRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopAllBackup, No backup is running");
            mStopLock.unlock();
            return;
        }
        for (String key : mBackupRunningMap.keySet()) {
            mBackupStoppedMap.put(key, getStopParam(reason, errorCode, true));
            CloudKitLog.info(TAG, "stopAllBackup, key = " + key);
            CloudMetaDataRepository.getInstance().stopUpload(key, reason, errorCode);
        }
        mStopLock.unlock();
    }

    /**
     * Recovery keys stay in the running map until completeRecovery, so this also marks a recovery
     * whose page is done but not yet completed; completeRecovery then persists nothing and removes
     * the entry.
     */
    @Override
    public void stopAllRecovery(int reason, int errorCode) {
        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopAllRecovery, No recovery is running");
            mStopLock.unlock();
            return;
        }
        for (String key : mRecoveryRunningMap.keySet()) {
            mRecoveryStoppedMap.put(key, getStopParam(reason, errorCode, false));
            CloudKitLog.info(TAG, "stopAllRecovery, key = " + key);
            CloudMetaDataRepository.getInstance().stopDownload(key, reason, errorCode);
        }
        mStopLock.unlock();
    }

    /**
     * The two halves take mStopLock separately, so a run may start between them.
     */
    @Override
    public void stopAllBackupAndRecovery(int reason, int errorCode) {
        CloudKitLog.info(TAG, "stopAllBackupAndRecovery");
        stopAllBackup(reason, errorCode);
        stopAllRecovery(reason, errorCode);
    }


    /**
     * Recovery counterpart of stopBackupByModule, using the same two-part key prefix and
     * cancelling each matching download while mStopLock is held.
     */
    @Override
    public void stopRecoveryByModule(CloudDataType cloudDataType, String module, int reason, int errorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }

        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopRecoveryByModule, No recovery is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
            mStopLock.unlock();
            return;
        }

        boolean match = false;
        for (String key : mRecoveryRunningMap.keySet()) {
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                match = true;
                mRecoveryStoppedMap.put(key, getStopParam(reason, errorCode, false));
                CloudKitLog.info(TAG, "stopRecoveryByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
                CloudMetaDataRepository.getInstance().stopDownload(key, reason, errorCode);
            }
        }
        if (!match) {
            CloudKitLog.info(TAG, "stopRecoveryByModule, No specified recovery is running, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        }
        mStopLock.unlock();
    }

    /**
     * Recovery counterpart of stopBackupByDataType, matching keys by the type string as a prefix.
     */
    @Override
    public void stopRecoveryByDataType(CloudDataType cloudDataType, int reason, int errorCode) {
        if (cloudDataType == null) {
            return;
        }

        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudKitLog.info(TAG, "stopRecoveryByDataType, No recovery is running, cloudDataType = " + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }

        boolean match = false;
        for (String key : mRecoveryRunningMap.keySet()) {
            if (key.startsWith(cloudDataType.getType())) {
                match = true;
                mRecoveryStoppedMap.put(key, getStopParam(reason, errorCode, false));
                CloudKitLog.info(TAG, "stopRecoveryByDataType, cloudDataType = " + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopDownload(key, reason, errorCode);
            }
        }
        if (!match) {
            CloudKitLog.info(TAG, "stopRecoveryByDataType, No specified recovery is running, cloudDataType = " + cloudDataType.getType());
        }
        mStopLock.unlock();
    }

    /**
     * Same order as stopBackup: record the stop under mStopLock, then cancel the key's download
     * outside it; a failed download with the entry present is reported as the stop error.
     */
    @Override
    public void stopRecovery(CloudDataType cloudDataType, String module, String zone, int reason, int errorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }

        mStopLock.lock();
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mRecoveryStoppedMap.put(Utils.getKey(cloudDataType, module, zone), getStopParam(reason, errorCode, false));
            CloudKitLog.info(TAG, "stopRecovery, cloudDataType = " + cloudDataType.getType() +
                    ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().stopDownload(Utils.getKey(cloudDataType, module, zone), reason, errorCode);
        } else {
            CloudKitLog.info(TAG, "No specified recovery is running, cloudDataType = " + cloudDataType.getType() +
                    ", module = " + module + ", zone = " + zone);
            mStopLock.unlock();
        }
    }

    /**
     * Stores version 0 and empties the transparent, so the next startRecovery sets the
     * full-recovery tag and downloads with version 0; the in-memory caches are not touched. A null
     * data type does nothing.
     */
    @Override
    public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            CloudKitLog.info(TAG, "clearSysVersion module = " + module + ", zone = " + zone + ", cloudDataType = " + cloudDataType);
            if (cloudDataType != null) {
                setSysVersion(module, zone, INIT_SYS_VERSION, cloudDataType);
                clearFullRecoveryTransparent(cloudDataType, module, zone);
                CloudMetaDataTrack.clearSysVersionImpl(TAG + ".clearSysVersion", cloudDataType.getType());
            }
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Builds its keys from the prefix and module alone, without a zone, and hands them to
     * deleteByKey; the logged value is whatever deleteByKey returns. Errors are logged and
     * tracking still runs.
     */
    @Override
    public void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            CloudKitLog.info(TAG, "clearSysVersionByModule module = " + module + ", cloudDataType = " + cloudDataType);
            if (cloudDataType != null) {
                try {
                    String key = KEY_SYS_VERSION_PREFIX + module;
                    CloudKitLog.info(TAG, "clearSysVersionByModule delete count:" + CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().deleteByKey(key));
                    key = KEY_FULL_RECOVERY_TRAN_PREFIX + module;
                    CloudKitLog.info(TAG, "clearRecoveryTransparentByModule result :" + CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().deleteByKey(key));
                } catch (Exception e) {
                    CloudKitLog.error(TAG, "clearSysVersionByModule exception " + e.getMessage());
                }
                CloudMetaDataTrack.clearSysVersionImpl(TAG + ".clearSysVersionByModule", cloudDataType.getType());
            }
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Like the by-module variant, but hands the bare prefixes to deleteByKey, with the data type
     * choosing which database is used.
     */
    @Override
    public void clearSysVersionByDataType(CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            CloudKitLog.info(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            if (cloudDataType != null) {
                try {
                    String key = KEY_SYS_VERSION_PREFIX;
                    CloudKitLog.info(TAG, "clearSysVersionByDataType delete count:" + CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().deleteByKey(key));
                    key = KEY_FULL_RECOVERY_TRAN_PREFIX;
                    CloudKitLog.info(TAG, "clearRecoveryTransparentByDataType result :" + CloudDataBase.getInstanceForType(cloudDataType).getCyneNixDao().deleteByKey(key));
                } catch (Exception e) {
                    CloudKitLog.error(TAG, "clearSysVersionByDataType deleteByPrefix " + e.getMessage());
                }
                CloudMetaDataTrack.clearSysVersionImpl(TAG + ".clearSysVersionByDataType", cloudDataType.getType());
            }
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * Fetches records by id. A null response and a 200 response with null data each get their own
     * error, a non-200 response maps to the GET_META_DATA family, and success returns the records
     * as the response holds them, possibly null.
     */
    public CloudGetMetaDataResult getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType, List<String> recordIds) {
        CloudKitError result = CloudKitError.NO_ERROR;
        CloudGetMetaDataResult cloudGetMetaDataResult;
        CloudKitLog.info(TAG, String.format("getMetaDataLis module:%s, zone:%s, requestSource:%s, cloudDataType:%s, recordIds:%s",
                module, zone, requestSource, cloudDataType, recordIds));
        CloudBaseResponse<CloudGetMetaDataRspData> response = CloudMetaDataRepository.getInstance().getMetaDataList(module,
                zone, requestSource, cloudDataType, recordIds);

        if (response == null) {
            CloudKitLog.error(TAG, "getMetaDataLis response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_NULL);
        }

        List<CloudMetaDataRecord> metaDatas = null;
        if (isResponseSuccess(response)) {
            CloudGetMetaDataRspData responseData = response.data;
            if (responseData == null) {
                CloudKitLog.error(TAG, "getMetaDataLis responseData is null");
                return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_DATA_NULL);
            }
            metaDatas = responseData.getRecords();
            cloudGetMetaDataResult = new CloudGetMetaDataResult(result, metaDatas);
        } else {
            CloudKitLog.error(TAG, "getMetaDataLis rsp error code:" + response.code + ", errmsg:" + response.errmsg);
            result = getError(TYPE.GET_META_DATA, response);
            cloudGetMetaDataResult = new CloudGetMetaDataResult(result);
        }

        return cloudGetMetaDataResult;
    }

    /**
     * Query variant with the same decision steps, but every error comes from the QUERY_META_DATA
     * family.
     */
    public CloudGetMetaDataResult getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest cloudQueryMetaDataRequest) {
        CloudKitError result = CloudKitError.NO_ERROR;
        CloudGetMetaDataResult cloudGetMetaDataResult;
        CloudKitLog.info(TAG, String.format("getMetaDataLis cloudQueryMetaDataRequest module:%s, cloudDataType:%s, cloudQueryMetaDataRequest:%s",
                module, cloudDataType, cloudQueryMetaDataRequest));
        CloudBaseResponse<CloudGetMetaDataRspData> response = CloudMetaDataRepository.getInstance().getMetaDataList(module,
                cloudDataType, cloudQueryMetaDataRequest);

        if (response == null) {
            CloudKitLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_NULL);
        }

        List<CloudMetaDataRecord> metaDatas = null;
        if (isResponseSuccess(response)) {
            CloudGetMetaDataRspData responseData = response.data;
            if (responseData == null) {
                CloudKitLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest responseData is null");
                return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_DATA_NULL);
            }
            metaDatas = responseData.getRecords();
            cloudGetMetaDataResult = new CloudGetMetaDataResult(result, metaDatas);
        } else {
            CloudKitLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest rsp error code:" + response.code + ", errmsg:" + response.errmsg);
            result = getError(TYPE.QUERY_META_DATA, response);
            cloudGetMetaDataResult = new CloudGetMetaDataResult(result);
        }

        return cloudGetMetaDataResult;
    }
}
