/*
 * Runs cloud sync work for record data on one background HandlerThread owned by a process-wide
 * singleton. Trigger methods check region support, drop any pending message of the same kind and
 * queue a RECOVERY or BACKUP message 500 ms later, so a burst of triggers collapses into one run.
 * The handler starts the cloud service lazily for recovery, or checks the cloud switch for backup,
 * and then hands off to RecordSyncController. Stop methods flag the controller, clear queued
 * triggers and run the stop and cleanup steps on that same thread, followed by a caller-specific
 * callback.
 */
package com.milelia.cloudkit

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.RecordSyncController
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.utils.ZaldanorBindUtils

/**
 * Built only through getInstance, which passes the application context, so keeping mContext for
 * the singleton's lifetime holds no Activity.
 */
class SyncTriggerManager private constructor(val mContext: Context) {
    private var mHandlerThread: HandlerThread? = null
    /**
     * Null after releaseHandlerThread; every use goes through ?., so triggers made after release
     * do nothing.
     */
    private var mHandler: Handler? = null

    var mSyncController: RecordSyncController =
        RecordSyncController(mContext)

    @Volatile
    internal var mInitSuccess = false
    /**
     * Keeps the bind and unbind calls paired, once each per thread.
     */
    private var hasBindLittleCore = false

    init {
        initHandlerThread()
    }

    /**
     * Maps the code carried in msg.arg1; any unlisted value, such as 7, becomes OTHERS.
     */
    internal fun convertToRecoveryRequestSource(source: Int): CloudRecoveryRequestSource {
        return when (source) {
            RECOVERY_FROM_START_APP -> CloudRecoveryRequestSource.START_APP
            RECOVERY_FROM_MANUAL -> CloudRecoveryRequestSource.MANUAL
            RECOVERY_FROM_PUSH -> CloudRecoveryRequestSource.PUSH
            RECOVERY_FROM_FETCH -> CloudRecoveryRequestSource.NEED_FETCH
            RECOVERY_FROM_FULL_PUSH -> CloudRecoveryRequestSource.PUSH_FULL_RECOVERY
            else -> CloudRecoveryRequestSource.OTHERS
        }
    }

    private fun initHandlerThread() {
        val handlerThread = HandlerThread("handler_thread")
        handlerThread.start()
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // id can be read right after start().
        val handlerThreadId = handlerThread.looper.thread.id
        if (!hasBindLittleCore) {
            // bind the handler thread to the little cores
            ZaldanorBindUtils.getInstance().bindTaskWithZaldanor(2, handlerThreadId.toInt())
            hasBindLittleCore = true
            DebugUtil.i(TAG, "handler thread bind littlcore", true)
        }
        mHandlerThread = handlerThread
        // All handleMessage work runs on handler_thread, one message at a time, so recovery and
        // backup never overlap with each other here.
        mHandler = handlerThread.looper?.let {
            object : Handler(it) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        RECOVERY -> {
                            // Only recovery starts the service; the backup branch relies on it
                            // already being up.
                            ensureCloudServiceInitial()
                            val request = convertToRecoveryRequestSource(msg.arg1)
                            // Only a manual recovery refreshes the full-recovery time, and it does
                            // so before recovery starts.
                            if (request == CloudRecoveryRequestSource.MANUAL) {
                                RecordSyncChecker.updateFullRecoveryTime(mContext)
                            }
                            // The only sender, trigRecoveryNow, stores the scanMedia Boolean in
                            // obj and the source code in arg1.
                            mSyncController.doRecovery(
                                msg.obj as Boolean,
                                request
                            )
                        }

                        BACKUP -> {
                            // The switch is checked when the message runs, not when it was queued,
                            // so turning the switch off during the 500 ms delay still blocks the
                            // backup.
                            if (!TipStatusManager.isCloudOn()) {
                                DebugUtil.i(TAG, "switch state is off")
                                return
                            }
                            else {
                                // The obj flag set by trigBackupNow is not read here; every backup
                                // is reported as DATA_CHANGE.
                                mSyncController.doBackUp(CloudBackupRequestSource.DATA_CHANGE)
                            }
                        }
                    }
                    super.handleMessage(msg)
                }
            }
        }
    }

    /**
     * Does nothing once a start has succeeded; push is registered only when a registration id
     * exists, and a failed start leaves the flag false for a retry.
     */
    internal fun ensureCloudServiceInitial() {
        if (!mInitSuccess) {
            CloudSyncManager.getInstance().setEnableCtaRequest(true)
            if (CloudPushAgent.getPushRegisId() != null) {
                CloudSyncManager.getInstance().registerPush(CloudPushAgent.getPushRegisId())
            }
            mInitSuccess = CloudSyncManager.getInstance().startCloudSyncService()
            DebugUtil.i(TAG, "startCloudSyncService " + mInitSuccess + " pushId: " + CloudPushAgent.getPushRegisId(),true)
        }
    }

    /**
     * Called from release's afterSync, which runs on this same thread; quit() lets that callback
     * finish and drops any messages still queued.
     */
    internal fun releaseHandlerThread() {
        mHandlerThread?.apply {
            val handlerThreadId = looper.thread.id
            if (hasBindLittleCore) {
                // release the little core binding
                ZaldanorBindUtils.getInstance()
                    .bindTaskWithZaldanor(
                        0,
                        handlerThreadId.toInt()
                    )
                hasBindLittleCore = false
                DebugUtil.i(TAG, "handler thread unbind littlcore",true)
            }
            quit()
        }
        mHandler = null
        mHandlerThread = null
    }

    /**
     * setManualStop runs at once on the caller's thread so a running sync can see it; the cleanup
     * is posted, so it waits until the handler thread finishes its current message. A null
     * errorCode is passed on as 0.
     */
    private fun stopSyncSync(
        forceStopFlag: Int = 1,
        errorCode: Int? = null,
        afterSync: (() -> Unit)? = null
    ) {
        if (mSyncController.isSyncRunning()) {
            mSyncController.setManualStop(true, errorCode)
        }
        // With no handler (after release), neither the cleanup nor afterSync runs.
        mHandler?.post {
            try {
                if (mSyncController.isSyncRunning()) {
                    CloudSyncManager.getInstance().stopTransferFilesByModule("recordData", forceStopFlag, errorCode?:0)
                    CloudSyncManager.getInstance().stopAllBackupAndRecoveryMetaData(forceStopFlag, errorCode?:0)
                    // The sync state is reset only on API 30 (R) and later.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT)
                    }
                }
                // Transfer files are deleted and the controller reset even when no sync was
                // running.
                CloudSyncManager.getInstance().deleteAllTransferFiles()
                mSyncController.reset()
            } catch (ex: Exception) {
                mSyncController.reset()
                DebugUtil.e(TAG, "stopSyncSync error")
            }
            afterSync?.invoke()
        }
    }

    /**
     * Returns false when the region is unsupported or job is null. Removing first makes a repeat
     * call replace the pending run: posting the same Runnable at 0 and 300 ms with delay 1000 runs
     * it once, at about 1300 ms.
     */
    fun scheduleWorkerJob(job: Runnable?, delay: Long): Boolean {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return false
        job?.let {
            mHandler?.removeCallbacks(it)
            mHandler?.postDelayed(it, delay)
            return true
        }
        return false
    }

    /**
     * Same replace-then-post as scheduleWorkerJob, without the region check.
     */
    fun scheduleWorkerJobWithoutCheckCloud(job: Runnable?, delay: Long) {
        job?.let {
            mHandler?.removeCallbacks(it)
            mHandler?.postDelayed(it, delay)
        }
    }

    fun trigBackupNow() {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        trigBackupNow(scanMedia = false)
    }

    /**
     * The named scanMedia argument selects the two-parameter overload, which queues the message.
     */
    fun trigRecoveryNow(from:Int = RECOVERY_FROM_START_APP) {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        trigRecoveryNow(scanMedia = false, from = from)
    }

    fun trigStopSyncForClearAnchor() {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        DebugUtil.i(TAG, "trigStopSyncForClearAnchor")
        CloudStaticsUtil.addCloudLog(TAG, "trigStopSyncForClearAnchor")
        // Pending triggers are removed first, so a delayed RECOVERY or BACKUP cannot start after
        // this stop.
        mHandler?.removeMessages(RECOVERY)
        mHandler?.removeMessages(BACKUP)
        // The version anchors are cleared only after the transfers have stopped and the controller
        // has been reset.
        stopSyncSync(afterSync = {
            CloudSyncManager.getInstance().clearSysVersion("recordData", "recordData")
            CloudSyncManager.getInstance().clearSysVersionByDataType(CloudDataType.PUBLIC)
        })
    }
    fun trigStopSyncForErrorCode(errorCode:Int?) {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        DebugUtil.i(TAG, "trigStopSyncForNothing,errorCode=$errorCode")
        CloudStaticsUtil.addCloudLog(TAG,"trigStopSyncForNothing,errorCode=$errorCode")
        mHandler?.removeMessages(RECOVERY)
        mHandler?.removeMessages(BACKUP)
        // The error code reaches both setManualStop and the library stop calls.
        stopSyncSync(errorCode = errorCode)
    }

    fun trigStopSyncForLoginOut(deleteData:Boolean = false) {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        CloudStaticsUtil.addCloudLog(TAG,"trigStopSyncForLoginOut,deleteData=$deleteData")
        mHandler?.removeMessages(RECOVERY)
        mHandler?.removeMessages(BACKUP)
        // deleteData chooses between deleting locally synced data and only clearing its sync
        // status.
        stopSyncSync(afterSync = {
            CloudSyncManager.getInstance().clearUserDataOnLogout()
            CloudSyncManager.getInstance().clearSysVersion("recordData", "recordData")
            CloudSyncManager.getInstance().clearSysVersionByDataType(CloudDataType.PUBLIC)
            if (deleteData) {
                CloudSyncRecorderDbUtil.deleteLocalSyncedDataForLogingout(mContext, true)
            } else {
                CloudSyncRecorderDbUtil.clearLocalSyncStatusForLogingout(mContext)
            }
        })
    }

    private fun trigBackupNow(scanMedia: Boolean = false) {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        // Debounce: triggers at 0, 200 and 400 ms leave one BACKUP message, which runs at about
        // 900 ms.
        mHandler?.removeMessages(BACKUP)
        mHandler?.obtainMessage(BACKUP)?.let { msg ->
            msg.obj = scanMedia
            mHandler?.sendMessageDelayed(msg, MSG_INTERVAL_TIME.toLong())
        }
    }

    fun trigRecoveryNow(scanMedia: Boolean = false, from:Int = RECOVERY_FROM_START_APP) {
        if (!CloudSynStateHelper.isRegionCloudSupport()) return
        CloudStaticsUtil.addCloudLog(TAG,"trigRecoveryNow,scanMedia=$scanMedia,from=$from")
        // The same debounce as backup; the latest call's scanMedia and from win.
        mHandler?.removeMessages(RECOVERY)
        mHandler?.obtainMessage(RECOVERY)?.let { msg ->
            msg.obj = scanMedia
            msg.arg1 = from
            mHandler?.sendMessageDelayed(msg, MSG_INTERVAL_TIME.toLong())
        }
    }

    companion object {
        @Volatile
        private var sInstance: SyncTriggerManager? = null
        private const val TAG = "SyncTriggerManager"
        /**
         * Debounce delay in milliseconds for both triggers.
         */
        private const val MSG_INTERVAL_TIME = 500
        const val RECOVERY = 1
        const val BACKUP = 2

        /**
         * Source codes travel in msg.arg1 and are mapped by convertToRecoveryRequestSource.
         */
        const val RECOVERY_FROM_START_APP = 0
        const val RECOVERY_FROM_MANUAL = 1
        const val RECOVERY_FROM_PUSH = 2
        const val RECOVERY_FROM_FETCH = 3
        const val RECOVERY_FROM_FULL_PUSH = 4
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SyncTriggerManager {
            if (sInstance == null) {
                synchronized(SyncTriggerManager::class.java) {
                    if (sInstance == null) {
                        sInstance = SyncTriggerManager(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }

        @JvmStatic
        @Synchronized
        fun release() {
            sInstance?.let {
                // Drops every pending trigger and scheduled job before stopping.
                it.mHandler?.removeCallbacksAndMessages(null)
                // Teardown runs on the handler thread after the stop cleanup, ending with the
                // thread quitting itself.
                it.stopSyncSync(afterSync = {
                    it.mSyncController.release()
                    try {
                        if (CloudSyncManager.getInstance().isServiceAvailable()) {
                            CloudSyncManager.getInstance().stopCloudSyncService()
                            it.mInitSuccess = false
                        }
                    } catch (ex: Exception) {
                        it.mInitSuccess = false
                        DebugUtil.e(TAG, "stopService error")
                    }
                    it.releaseHandlerThread()
                })
            }
            // Cleared at once, so a getInstance call made before the posted teardown runs creates
            // a new instance with its own thread.
            sInstance = null
        }
    }
}
