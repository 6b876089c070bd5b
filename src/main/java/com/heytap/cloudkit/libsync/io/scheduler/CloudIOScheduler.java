/*
 * Schedules cloud upload and download transfers, and the stop, delete, query and expiry cleanup of
 * their stored records; every public entry point hands its work to an IO thread through
 * ThreadPoolUtil.executeIO and returns at once. A transfer request runs transferFileSafely, then
 * transferFileImpl, which under the scheduler's lock either rejects a repeat, adds the listener to
 * a transfer already holding the same key, or builds a task with CloudIOTransferFactory and queues
 * it in CloudIOThreadPoolMgr. The executing map is the shared state: transferFileImpl adds an
 * entry per queued task, onFinishCall removes it when the task reports its end, and stopImpl walks
 * it to stop matching tasks. Each stop variant passes an IStopMatcher that picks tasks and names
 * the finished uploads whose space is released afterwards. Delete variants stop the matching tasks
 * first, then remove file rows, slice rows and download cache files.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.ThreadPoolUtil;

import config.CloudSdkSettings;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.helper.CloudZaldanorBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferFactory;
import com.heytap.cloudkit.libsync.io.transfer.CloudReportTransferTaskListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudDownloadCacheUtil;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责云上传下载任务的调度
 */
public class CloudIOScheduler {

    private static final String TAG = "CloudIOScheduler";

    /**
     * Set only by init; until init runs it is null, and that null is what transfer tasks and
     * deleteDownloadCacheFile calls receive.
     */
    private Context context = null;

    /**
     * Shared suffix placed between the context and the exception message in the error logs of the
     * catch blocks below.
     */
    private static final String TAG_EXCEPTION = ", exception:";


    /**
     * Holder idiom: the single scheduler is built when this nested class is first initialized,
     * which happens on the first getInstance call, with the JVM's class initialization guarding
     * against a second instance.
     */
    public static class CloudIOSchedulerHolder {
        /**
         * The singleton keeps a Context in a static reference, which is what the StaticFieldLeak
         * lint check warns about.
         */
        @SuppressLint("StaticFieldLeak")
        public static final CloudIOScheduler cloudIOScheduler = new CloudIOScheduler();
        private CloudIOSchedulerHolder() {
        }
    }

    public static CloudIOScheduler getInstance() {
        return CloudIOSchedulerHolder.cloudIOScheduler;
    }

    /**
     * Collects the listeners of each transfer; onFinishCall passes the end result to it and the
     * task listener in execute passes progress ratios to it.
     */
    private final CloudIOFileListenerMgr cloudIOFileListenerMgr;

    /**
     * Maps a file key, built by CloudIOFile.getKey for a data type, to its queued or running task,
     * whose runnable is always cast to ICloudIOTransferTask. A ConcurrentHashMap lets stopImpl and
     * checkAbortWaitingTask iterate it while finishing tasks remove entries from other threads.
     */
    private final Map<String, ThreadPoolUtil.LoggingFutureTask<?>> executingCloudIOFileTaskMap;

    private CloudIOScheduler() {
        this.cloudIOFileListenerMgr = new CloudIOFileListenerMgr();
        this.executingCloudIOFileTaskMap = new ConcurrentHashMap<>();
    }



    /**
     * Copies the app context from CloudSdkSettings; it must run before transfers and deletes that
     * read the context field.
     */
    public void init() {
        this.context = CloudSdkSettings.appContext;
    }

    /**
     * The file's isZaldanorBind result becomes executeIO's first argument here, where every other
     * entry point passes true; the same value is given to the LoggingFutureTask built in execute.
     */
    public void transferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        ThreadPoolUtil.executeIO(CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile),
                () -> transferFileSafely(cloudIOFile, cloudDataType, cloudIOFileListener));
    }

    /**
     * for module and zone
     */
    public void stopByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByModuleZone module:" + module + ", limitErrorCode:" + limitErrorCode);
        // The stop runs on an IO thread, so this returns before matching tasks have ended or their
        // space has been released.
        ThreadPoolUtil.executeIO(true, () -> stopModuleZoneImpl(module, zone, stopType, limitErrorCode));
    }

    public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopTransferFile stopType:" + stopType + ",,limitErrorCode:"
                + limitErrorCode + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        // Matches tasks by the key of this file under this data type; the lookup for space release
        // happens after the matching task has ended.
        ThreadPoolUtil.executeIO(true, () -> stopTransferFileImpl(stopType, cloudIOFile, cloudDataType, limitErrorCode));
    }

    /**
     * for module
     */
    public void stopByModule(String module, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByModule module:" + module + ", limitErrorCode:" + limitErrorCode);
        ThreadPoolUtil.executeIO(true, () -> stopModuleImpl(module, stopType, limitErrorCode));
    }

    /**
     * for dataType
     */
    public void stopByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByDataType cloudDataType:" + cloudDataType + ",stopType:" + stopType + ",limitErrorCode:" + limitErrorCode);
        // Matches tasks whose data type string equals this one's, and releases space only for
        // uploads of this type.
        ThreadPoolUtil.executeIO(true, () -> stopByDataTypeImpl(cloudDataType, stopType, limitErrorCode));
    }

    /**
     * delete all module
     */
    public void deleteAll() {
        CloudIOLogger.i(TAG, "deleteAll ");
        // Stops every task and then clears the file, slice and cache data of each data type.
        ThreadPoolUtil.executeIO(true, this::deleteAllSafely);
    }

    public void delete(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Stops this one file's task before its row, slices and cache file are deleted.
        ThreadPoolUtil.executeIO(true, () -> deleteSafely(cloudIOFile, cloudDataType));
    }

    /**
     * stop all tasks
     */
    public void stopAll(int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopAll stopType:" + stopType + ",  limitErrorCode:" + limitErrorCode);
        // Matches every executing task, then releases space for the successful uploads of every
        // data type.
        ThreadPoolUtil.executeIO(true, () -> stopAllImpl(stopType, limitErrorCode));
    }

    /**
     * for dataType
     */
    public void deleteByDataType(CloudDataType cloudDataType) {
        // Stops the tasks of this data type with stopType 1 and limitErrorCode 0, then wipes that
        // type's tables.
        ThreadPoolUtil.executeIO(true, () -> deleteByDataTypeSafely(cloudDataType));
    }

    /**
     * delete expire data, use a thread executor
     */
    public void deleteExpireData() {
        // Cleanup of records older than the configured number of days and of oversized tables, run
        // on an IO thread.
        ThreadPoolUtil.executeIO(true, this::deleteExpireDataSafely);
    }

    /**
     * for module
     */
    public void delete(String module) {
        // Stops the module's tasks, then removes its rows, slices and cache files in each data
        // type's database.
        ThreadPoolUtil.executeIO(true, () -> deleteModuleSafely(module));
    }

    /**
     * for module
     */
    public void delete(String module, String zone) {
        // Same as the module delete, limited to rows whose module and zone both match.
        ThreadPoolUtil.executeIO(true, () -> deleteModuleZoneSafely(module, zone));
    }


    public void query(String module, CloudDataType cloudDataType, int needResultSize, ICloudQueryIOCallback callback) {
        // Any exception from queryImpl is turned into an IO_QUERY_EXCEPTION_ERROR result with an
        // empty list, so the callback gets a result on both paths.
        ThreadPoolUtil.executeIO(true, () -> {
            try {
                queryImpl(module, cloudDataType, needResultSize, callback);
            } catch (Exception e) {
                CloudIOLogger.e(TAG, "query module:" + module + ", cloudDataType:" + cloudDataType + TAG_EXCEPTION + e.getMessage());
                // A null exception message becomes an empty string before it is formatted into the
                // error.
                String errMsg = e.getMessage() != null ? e.getMessage() : "";
                callback.onResult(CloudKitError.createByFormat(CloudKitError.IO_QUERY_EXCEPTION_ERROR, errMsg), new ArrayList<>());
            }
        });
    }

    /**
     * delete all module repository items that dataType is cloudDataType
     */
    private void deleteByDataTypeImpl(CloudDataType cloudDataType) {
        CloudIOLogger.i(TAG, "deleteByDataTypeImpl " + cloudDataType);
        // Stopping first makes stopImpl wait for running tasks of this type to end, so no task is
        // still writing rows that are about to be wiped.
        stopByDataTypeImpl(cloudDataType, 1, 0);
        deleteAllImpl(cloudDataType);
    }

    /**
     * Works from the stored row returned by queryExistFile, so the cache file and slices are found
     * from the stored record and its id; if no row exists, nothing at all is deleted.
     */
    private void deleteImpl(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudIOLogger.i(TAG, "deleteImpl " + cloudDataType + " "
                + CloudIOLogger.getPrintLog(cloudIOFile));

        CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
        // stopType 1 and limitErrorCode 0 are the values every delete path passes when stopping
        // tasks.
        stopTransferFileImpl(1, cloudIOFile, cloudDataType, 0);

        CloudIOFile existFile = database.getCloudHelper().queryExistFile(cloudIOFile);
        if (existFile == null) {
            CloudIOLogger.e(TAG, "deleteImpl error, queryExistCloudIOFile fail " + CloudIOLogger.getPrintLog(cloudIOFile));
            return;
        }

        // delete cache file
        CloudDownloadCacheUtil.deleteDownloadCacheFile(context, existFile);

        int cloudIOFileResult = database.getCloudHelper().deleteFile(existFile);
        CloudIOLogger.i(TAG, "deleteImpl deleteDbFile result:" + cloudIOFileResult + " " + CloudIOLogger.getPrintLog(existFile));

        // Slices are keyed by the stored file's id, so this runs on existFile and not on the
        // caller's object.
        int cloudSliceFileCount = database.getCloudSliceDao().delete(existFile.getId());
        CloudIOLogger.i(TAG, "deleteImpl cloudSliceFileCount:" + cloudSliceFileCount);
    }

    /**
     * stop all tasks and delete the data of every data type
     */
    private void deleteAllImpl() {
        CloudIOLogger.i(TAG, "deleteAllImpl ");
        // Stops every executing task and waits for running ones, then wipes each data type in
        // turn.
        stopAllImpl(1, 0);
        CloudDataType.forEach(cloudDataType -> deleteAllImpl(cloudDataType));
    }

    /**
     * deleteDbFile all data
     */
    private void deleteAllImpl(CloudDataType cloudDataType) {
        // Wipes the whole file table and slice table of this type's database, then calls
        // deleteAllDownloadCacheFile with CloudSdkSettings.appContext rather than the context
        // field.
        CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
        int cloudIOFileResult = database.getCloudHelper().getDatabase().getCloudIOFileDao().deleteAll();
        CloudIOLogger.i(TAG, "deleteAllImpl cloudFileResult:" + cloudIOFileResult + "," + cloudDataType);

        int cloudSliceFileResult = database.getCloudSliceDao().deleteAllSlices();
        CloudIOLogger.i(TAG, "deleteAllImpl cloudSliceFileResult:" + cloudSliceFileResult + "," + cloudDataType);

        CloudDownloadCacheUtil.deleteAllDownloadCacheFile(CloudSdkSettings.appContext);
    }

    /**
     * Asks the matcher which finished files of this data type to release; a null or empty answer
     * skips the CloudSpaceController call.
     */
    private static void releaseSpaceFilesFor(IStopMatcher stopMatcher, CloudDataType cloudDataType) {
        List<CloudIOFile> releaseSapceFiles = stopMatcher.getReleaseSpaceFiles(cloudDataType);
        if (releaseSapceFiles == null || releaseSapceFiles.isEmpty()) return ;
        CloudSpaceController.releaseSpace(cloudDataType, releaseSapceFiles);
    }

    /**
     * Called from onFinishCall after the finished task's entry has left the map. When the finished
     * task reports isAbortOtherTask, every task still in the map is aborted with the finished
     * task's file and the same error; otherwise nothing happens.
     */
    private void checkAbortWaitingTask(
            ThreadPoolUtil.LoggingFutureTask<?> loggingFutureTask, CloudKitError error, String logTag) {
        ICloudIOTransferTask cloudIOTransferTask = (ICloudIOTransferTask) loggingFutureTask.runnable;
        if (!cloudIOTransferTask.isAbortOtherTask()) {
            return;
        }

        // cancel other task case executing at one moment
        CloudIOLogger.i(TAG, "checkAbortWaitingTask AbortOtherTask executingCloudIOFileTaskMap.size:"
                + executingCloudIOFileTaskMap.size() + " by " + logTag);

        for (Map.Entry<String, ThreadPoolUtil.LoggingFutureTask<?>> entry : executingCloudIOFileTaskMap.entrySet()) {
            ThreadPoolUtil.LoggingFutureTask<?> lft = entry.getValue();
            ICloudIOTransferTask task = (ICloudIOTransferTask) lft.runnable;
            task.abort(cloudIOTransferTask.getCloudIOFile(), error);
        }

        CloudIOLogger.i(TAG, "checkAbortWaitingTask end");
    }



    /**
     * Runs when a task reports its end. It holds the same lock as transferFileImpl, so a new
     * request for the same key either registers its listener before finish runs here or finds the
     * key gone and starts a new task. Listeners are finished first, then the entry is removed,
     * then other tasks may be aborted, and last the result is recorded for the repeat interceptor.
     */
    private synchronized void onFinishCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError error) {
        String logTag = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        CloudIOLogger.d(TAG, "onFinishCall start " + error + " " + logTag);
        cloudIOFileListenerMgr.finish(cloudIOFile, cloudDataType, error);
        String key = cloudIOFile.getKey(cloudDataType);
        ThreadPoolUtil.LoggingFutureTask<?> loggingFutureTask = executingCloudIOFileTaskMap.get(key);
        executingCloudIOFileTaskMap.remove(key);

        checkAbortWaitingTask(loggingFutureTask, error, logTag);
        // The recorded result is what CloudRepeatTransferInterceptor.intercept consults when a
        // later transferFileImpl call checks for a repeat.
        CloudRepeatTransferInterceptor.recordTransferResult(cloudDataType, cloudIOFile, error);

        CloudIOLogger.d(TAG, "onFinishCall end executing.size:" + executingCloudIOFileTaskMap.size() + " " + error + " cloudIOFile:" + logTag);
    }

    /**
     * Clears the cache file and slices for each file of the module, then deletes the module's file
     * rows and logs their count.
     */
    private void deleteModuleImpl(String module, CloudDataType cloudDataType) {
        CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
        List<CloudIOFile> queryModuleList = database.getCloudHelper().getDatabase().getCloudIOFileDao().queryByModule(module);
        // Cache files and slices are removed per file before the rows go, because the slice delete
        // needs each file's id, which is lost once deleteByModule removes the rows.
        for (CloudIOFile cloudIOFile3 : queryModuleList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile3);

            int cloudSliceFileCount = database.getCloudSliceDao().delete(cloudIOFile3.getId());
            CloudIOLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }

        int cloudIOFileCount = database.getCloudHelper().getDatabase().getCloudIOFileDao().deleteByModule(module);
        CloudIOLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType + ", cloudIOFileCount:" + cloudIOFileCount);
    }

    /**
     * Same steps as the module-only variant, with both the listing and the row delete filtered by
     * module and zone.
     */
    private void deleteModuleImpl(String module, String zone, CloudDataType cloudDataType) {
        CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
        List<CloudIOFile> queryModuleList = database.getCloudHelper().getDatabase().getCloudIOFileDao().listByModuleAndZone(module, zone);
        for (CloudIOFile cloudIOFile3 : queryModuleList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile3);
            int cloudSliceFileCount = database.getCloudSliceDao().delete(cloudIOFile3.getId());
            CloudIOLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }
        int cloudIOFileCount = database.getCloudHelper().getDatabase().getCloudIOFileDao().deleteByModuleAndZone(module, zone);
        CloudIOLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType + ", cloudIOFileCount:" + cloudIOFileCount);
    }

    /**
     * limitSize is passed straight to queryByModuleLimit; the list, even when empty, is delivered
     * with NO_ERROR, and exceptions propagate to the catch in query.
     */
    private void queryImpl(String module, CloudDataType cloudDataType, int limitSize,
                           ICloudQueryIOCallback callback) {
        CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
        List<CloudIOFile> queryResultList = database
                .getCloudHelper().getDatabase().getCloudIOFileDao().queryByModuleLimit(module, limitSize);
        int resultSize = queryResultList.size();
        CloudIOLogger.i(TAG, String.format("queryImpl module:%s, cloudDataType:%s, limitSize:%s, resultSize:%s",
                module, cloudDataType, limitSize, resultSize));
        callback.onResult(CloudKitError.NO_ERROR, queryResultList);
    }

    private void transferFileImpl(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        synchronized (CloudIOScheduler.this) {
            String logTag = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
            // A repeat is reported straight to the caller's listener through onFinish, without
            // touching the executing map or the listener manager.
            if (CloudRepeatTransferInterceptor.intercept(cloudDataType, cloudIOFile)) {
                CloudIOLogger.e(TAG, "transferFileImpl intercept true " + logTag);
                onFinish(CloudKitError.IO_REPEAT_FILE_TRANSFER_ERROR, cloudIOFile, cloudDataType, cloudIOFileListener);
                return;
            }
            // The key covers queued as well as running tasks, so a duplicate request only gains a
            // listener and no second task is created.
            if (isRunning(cloudIOFile, cloudDataType)) {
                CloudIOLogger.i(TAG, "transferFileImpl already run executing.size:" + executingCloudIOFileTaskMap.size() + " " + logTag);
                cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
                return;
            }
            // A null result means execute has already told the listener of the queue-limit error,
            // so the listener is not registered.
            ThreadPoolUtil.LoggingFutureTask<Void> executeResult = execute(cloudIOFile, cloudDataType, cloudIOFileListener);
            if (executeResult != null) {
                // The task is already queued when this put runs, but its onFinishCall needs the
                // lock held here, so the entry is always in the map before the task can remove it.
                executingCloudIOFileTaskMap.put(cloudIOFile.getKey(cloudDataType), executeResult);
                cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
                CloudIOLogger.i(TAG, "transferFileImpl execute success executing.size:" + executingCloudIOFileTaskMap.size() + " " + logTag);
            } else {
                CloudIOLogger.i(TAG, "transferFileImpl execute fail executing.size:" + executingCloudIOFileTaskMap.size() + " " + logTag);
            }
        }
    }

    private ThreadPoolUtil.LoggingFutureTask<Void> execute(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        // The task listener routes the end of a transfer into onFinishCall and turns byte counts
        // into a progress ratio for the listener manager.
        ICloudIOTransferTask cloudIOTransferTask = CloudIOTransferFactory.create(context, cloudIOFile, cloudDataType, new CloudReportTransferTaskListener() {
            @Override
            public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError error) {
                super.onFinish(cloudIOFile, cloudDataType, error);
                CloudIOLogger.d(TAG, "onFinish " + error + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                onFinishCall(cloudIOFile, cloudDataType, error);
            }

            @Override
            public void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long processLimit, long sumLimit) {
                // Ratio of progress to total, e.g. processLimit 512 and sumLimit 2048 give 0.25;
                // with sumLimit 0 the double division gives Infinity, or NaN for 0/0, instead of
                // throwing.
                double result = (double) (processLimit) / (sumLimit);
                cloudIOFileListenerMgr.onProgress(cloudIOFile, cloudDataType, result);
            }
        });
        // Read before queueing so the limit can be put into the error message if the queue refuses
        // the task.
        int maxWaitQueueFileCount = CloudIOConfig.getMaxWaitQueueFileCount(cloudIOFile);
        // 入等待队列
        ThreadPoolUtil.LoggingFutureTask<Void> futureTask = new ThreadPoolUtil.LoggingFutureTask<>(
                CloudZaldanorBindHelper.isZaldanorBind(cloudIOFile), cloudIOTransferTask);
        // A false return is handled as the wait queue being at its limit.
        boolean executeIoFileRunnable = CloudIOThreadPoolMgr.executeIoFileRunnable(cloudIOFile, futureTask);
        if (!executeIoFileRunnable) {
            CloudKitError error;
            // Only download files get DOWNLOAD_EXCEED_LIMIT; every other type gets
            // UPLOAD_EXCEED_LIMIT.
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            } else {
                error = CloudKitError.createByFormat(CloudKitError.UPLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            }
            CloudIOLogger.e(TAG, "execute fail exceedMaxWaitQueue maxWaitQueueFileCount:" + maxWaitQueueFileCount + " "
                    + error + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            // The limit error goes straight to the caller's listener; no entry was added to the
            // executing map, so onFinishCall is not involved.
            onFinish(error, cloudIOFile, cloudDataType, cloudIOFileListener);
            return null;
        }
        return futureTask;
    }

    /**
     * Copies the error's inner code and message onto the file before notifying, so the listener
     * can read them from the file as well as from the error.
     */
    private void onFinish(CloudKitError error, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        cloudIOFile.setErrorCode(error.getInnerErrorCode());
        cloudIOFile.setErrorMsg(error.getErrorMsg());
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, error);
    }

    private void stopAllImpl(int stopType, int limitErrorCode) {
        // Matches every task; its release list is each data type's successful uploads from
        // querySuccessUploads.
        stop(stopType, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask task) {
                return true;
            }

            @Override
            public String getCallMethod() {
                return "stopAllImpl";
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
                return database.getCloudHelper().querySuccessUploads();
            }
        });
    }

    private void stopByDataTypeImpl(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        stop(stopType, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask task) {
                // Compares data types by their type strings; for other data types the release list
                // is empty, which releaseSpaceFilesFor skips.
                return task.getCloudDataType().getType().equals(cloudDataType.getType());
            }

            @Override
            public String getCallMethod() {
                return "stopByDataTypeImpl";
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType needReleaseCloudDataType) {
                if (needReleaseCloudDataType.getType().equals(cloudDataType.getType())) {
                    CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
                    return database.getCloudHelper().querySuccessUploads();
                }
                return new ArrayList<>();
            }
        });
    }

    private void stopModuleZoneImpl(String module, String zone, int stopType, int limitErrorCode) {
        stop(stopType, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask task) {
                // A task matches only when both its file's module and zone equal the given ones.
                return task.getCloudIOFile().getModule().equals(module) && task.getCloudIOFile().getZone().equals(zone);
            }

            @Override
            public String getCallMethod() {
                return "stopModuleZoneImpl module:" + module + ", zone:" + zone;
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                 CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
                 // Releases this module and zone's rows with SUCCESS status and UPLOAD type,
                 // looked up in each data type's database.
                 return database.getCloudHelper().getDatabase().getCloudIOFileDao().queryReleasableByModuleZone(module, zone, CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
            }
        });
    }

    private void stopModuleImpl(String module, int stopType, int limitErrorCode) {
        stop(stopType, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask task) {
                // Matches on module alone, so tasks of every zone in the module are stopped.
                return task.getCloudIOFile().getModule().equals(module);
            }

            @Override
            public String getCallMethod() {
                return "stopModuleImpl2 module:" + module;
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                 CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
                 return database.getCloudHelper().getDatabase().getCloudIOFileDao().queryReleasableByModule(module, CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
            }
        });
    }

    private void stopTransferFileImpl(int stopType, CloudIOFile cloudIOFile, CloudDataType cloudDataType, int limitErrorCode) {
        // The key is computed once; each task's key below is built with the caller's data type,
        // not the task's own.
        String currentTaskKey = cloudIOFile.getKey(cloudDataType);
        stop(stopType, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask task) {
                 return task.getCloudIOFile().getKey(cloudDataType).equals(currentTaskKey);
            }

            @Override
            public String getCallMethod() {
                return "stopTransferFileImpl ";
            }

            // This parameter shadows the outer cloudDataType, so the lookup runs in every data
            // type's database, and any stored row for the file is released.
            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase database = CloudDataBase.getInstanceForType(cloudDataType);
                ArrayList<CloudIOFile> releaseSapceFiles = new ArrayList<CloudIOFile>();
                CloudIOFile currentCloudIOFile = database.getCloudHelper().queryExistFile(cloudIOFile);
                if (currentCloudIOFile != null) {
                    releaseSapceFiles.add(currentCloudIOFile);
                }
                return releaseSapceFiles;
            }
        });
    }

    /**
     * Exceptions are logged and swallowed, so delete paths that stop tasks first still go on to
     * delete data after a failed stop.
     */
    private void stop(int stopType, int limitErrorCode, IStopMatcher stopMatcher) {
        try {
            stopImpl(stopType, limitErrorCode, stopMatcher);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "stop exception:" + e.getMessage());
        }
    }

    /**
     * Works in two passes: matching tasks still waiting are pulled from the queue and run here,
     * matching tasks already in the pool are awaited, and space is released only after both.
     */
    private void stopImpl(int stopType, int limitErrorCode, IStopMatcher stopMatcher) {
        List<ThreadPoolUtil.LoggingFutureTask<?>> cloudFutureTaskList = new ArrayList<>();

        String callMethod = stopMatcher.getCallMethod();
        CloudIOLogger.i(TAG, "stop " + callMethod + " stopType:" + stopType + ",limitErrorCode:" + limitErrorCode + " executing.size" + executingCloudIOFileTaskMap.size());
        // Iteration stays valid even though task.run() below and finishing pool tasks remove
        // entries through onFinishCall during the loop.
        for (Map.Entry<String, ThreadPoolUtil.LoggingFutureTask<?>> entry : executingCloudIOFileTaskMap.entrySet()) {
            ThreadPoolUtil.LoggingFutureTask<?> cloudFutureTask = entry.getValue();
            ICloudIOTransferTask task = (ICloudIOTransferTask) cloudFutureTask.runnable;
            if (stopMatcher.isStop(task)) {
                // True means the task was still in the wait queue and has been taken out; false
                // means the pool had already started it.
                boolean cloudFutureTaskListAdd = CloudIOThreadPoolMgr.removeIoFileRunnable(task.getCloudIOFile(), cloudFutureTask);
                CloudIOLogger.i(TAG, "stop removeQueueResult:" + cloudFutureTaskListAdd + " stop " + CloudIOLogger.getPrintLog(task.getCloudIOFile()));
                // The stop type and error code are set before the task is either run here or
                // awaited, so it ends as stopped in both cases.
                task.stop(stopType, limitErrorCode);
                if (cloudFutureTaskListAdd) {
                    // removed from the wait queue, run it here so it finishes as stopped
                    task.run();
                } else {
                    // already running in the pool, wait for it below
                    cloudFutureTaskList.add(cloudFutureTask);
                }
            }
        }

        CloudIOLogger.i(TAG, "stop " + callMethod + " realRunningTaskList.size:" + cloudFutureTaskList.size());

        // get blocks this IO thread until each running task ends; an exception from one task is
        // logged and the loop goes on to the next.
        for (ThreadPoolUtil.LoggingFutureTask<?> cloudFutureTask : cloudFutureTaskList) {
            String logTag = CloudIOLogger.getPrintLog(((ICloudIOTransferTask) cloudFutureTask.runnable).getCloudIOFile());
            try {
                // cloudFutureTask block get
                CloudIOLogger.d(TAG, "stop cloudFutureTask get start " + logTag);
                cloudFutureTask.get();
                CloudIOLogger.d(TAG, "stop cloudFutureTask get end " + logTag);
            } catch (Exception e) {
                CloudIOLogger.e(TAG, "stop stop get exception " + e.getMessage() + logTag);
            }
        }

        // release space
        CloudDataType.forEach(cloudDataType -> releaseSpaceFilesFor(stopMatcher, cloudDataType));
        CloudIOLogger.i(TAG, "stop over " + callMethod + " stopType:" + stopType + ",  limitErrorCode:" + limitErrorCode);
    }

    /**
     * An entry exists from queueing until onFinishCall, so "running" here also covers tasks still
     * waiting in the queue.
     */
    private boolean isRunning(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        String syncTaskKey = cloudIOFile.getKey(cloudDataType);
        if (executingCloudIOFileTaskMap.containsKey(syncTaskKey)) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions are logged only, since this runs on an IO thread with no caller to receive them.
     */
    private void deleteModuleZoneSafely(String module, String zone) {
        try {
            deleteModuleImpl(module, zone);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "delete module:" + module + ", zone:" + zone + TAG_EXCEPTION + e.getMessage());
        }
    }

    private void deleteAllSafely() {
        try {
            deleteAllImpl();
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "deleteAll exception:" + e.getMessage());
        }
    }

    private void deleteModuleSafely(String module) {
        try {
            deleteModuleImpl(module);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "delete module:" + module + TAG_EXCEPTION + e.getMessage());
        }
    }

    /**
     * File and slice cleanup here touches only the PRIVATE database; the repeat-interceptor
     * records are pruned for both PUBLIC and PRIVATE.
     */
    private void deleteExpireDataImpl() {
        int expiredDay = CloudIOConfig.getExpiredDay();
        long currentTs = System.currentTimeMillis();
        // The first multiplications are in int, so the cutoff is correct while expiredDay is at
        // most 24855; e.g. expiredDay 7 gives 7 * 86400 * 1000 = 604800000 ms subtracted from now.
        long expiredTs = currentTs - expiredDay * 24 * 60 * 60 * 1000L;
        CloudDataBase database = CloudDataBase.getInstanceForType(CloudDataType.PRIVATE);
        List<CloudIOFile> expiredCloudList = database.getCloudHelper()
                .getDatabase().getCloudIOFileDao().queryExpired(expiredTs);
        CloudIOLogger.i(TAG, "deleteExpireDataImpl currentTs:" + currentTs + ",expiredDay:" + expiredDay + ", expiredTs:" + expiredTs + ", expiredCloudList.size:" + expiredCloudList.size());
        // Each expired row is reported to CloudIOTrack before its row and its slices by id are
        // deleted; the cache file is deleted only for download rows.
        for (CloudIOFile expiredCloudIOFile : expiredCloudList) {
            if (expiredCloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudDownloadCacheUtil.deleteDownloadCacheFile(CloudSdkSettings.appContext, expiredCloudIOFile);
            }

            CloudIOTrack.fileTimeExpire(expiredCloudIOFile);
            int expiredTask = database.getCloudHelper().deleteFile(expiredCloudIOFile);
            int expiredSlice = database.getCloudSliceDao().delete(expiredCloudIOFile.getId());
            CloudIOLogger.w(TAG, "deleteExpireDataImpl expiredTask result:" + expiredTask + " " + CloudIOLogger.getPrintLog(expiredCloudIOFile));
        }
        //delete too large db  case  file db
        int fileCount = database.getCloudHelper().getDatabase().getCloudIOFileDao().countAll();
        if (fileCount >= CloudIOConfig.getExpiredFileDbCount()) {
            CloudIOTrack.fileTaskCountExceed(fileCount);

            int result = database.getCloudHelper().getDatabase().getCloudIOFileDao().deleteAll();
            int sliceCount = database.getCloudSliceDao().deleteAllSlices();
            CloudIOLogger.w(TAG, "deleteExpireDataImpl fileCount:" + fileCount + ", sliceCount:" + sliceCount);
        }

        // Counted after the possible wipe above, so it is zero when that wipe happened and this
        // second wipe is skipped.
        int sliceCount = database.getCloudSliceDao().countSlices();
        if (sliceCount >= CloudIOConfig.getExpiredSliceFileDbCount()) {
            CloudIOTrack.fileSliceRecordCountExceed(sliceCount);

            int sliceFilesResult = database.getCloudSliceDao().deleteAllSlices();
            CloudIOLogger.w(TAG, "deleteExpireDataImpl sliceCount:" + sliceCount);
        }

        //do clear expired download cache file
        int deleteCount = CloudDownloadCacheUtil
                .deleteExpiredDownloadCacheFile(CloudSdkSettings.appContext, currentTs, expiredDay);
        if (deleteCount > 0) {
            CloudIOTrack.fileDownloadFileCountExceed(deleteCount);

            CloudIOLogger.w(TAG, "deleteExpireDataImpl deleteDownloadCacheFileCount:" + deleteCount);
        }
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PUBLIC);
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PRIVATE);
    }

    /**
     * Stops the tasks of this zone of the module before deleting the zone's data.
     */
    private void deleteModuleImpl(String module, String zone) {
        // Stops and awaits only the tasks of this module and zone, then deletes the zone's data in
        // each data type's database.
        CloudIOLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        stopModuleZoneImpl(module, zone, 1, 0);
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, zone, cloudDataType));
    }

    /**
     * delete all module repository items
     */
    private void deleteModuleImpl(String module) {
        CloudIOLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        // Stopping first means no task of the module still writes rows while they are deleted.
        stopModuleImpl(module, 1, 0);
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, cloudDataType));
    }

    private void deleteSafely(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        try {
            deleteImpl(cloudIOFile, cloudDataType);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "delete exception " + e.getMessage());
        }
    }

    private void deleteByDataTypeSafely(CloudDataType cloudDataType) {
        try {
            deleteByDataTypeImpl(cloudDataType);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "deleteByDataType cloudDataType:" + cloudDataType + TAG_EXCEPTION + e.getMessage());
        }
    }


    private void deleteExpireDataSafely() {
        try {
            deleteExpireDataImpl();
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "deleteExpireData exception:" + e.getMessage());
        }
    }

    /**
     * An exception here is only logged; the listener receives no onFinish from this path.
     */
    private void transferFileSafely(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        try {
            transferFileImpl(cloudIOFile, cloudDataType, cloudIOFileListener);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "transferFile exception " + e.getMessage());
        }
    }

    /**
     * Used by stopImpl: isStop picks among executing tasks, getCallMethod labels the log lines,
     * and getReleaseSpaceFiles is asked once per data type after all matching tasks have ended.
     */
    public interface IStopMatcher {
        List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType);
        boolean isStop(ICloudIOTransferTask task);
        String getCallMethod();
    }
}
