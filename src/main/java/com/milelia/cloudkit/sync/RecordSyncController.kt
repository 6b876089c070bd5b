/*
 * Runs a recordings cloud sync session as a chain of asynchronous steps: recovery (an optional
 * cloud config fetch, then a metadata download, then the files not yet downloaded), followed by
 * backup in three steps. Each step calls CloudSyncAgent with a listener. That listener's onFinish
 * either starts the next step, re-runs the same step after a blocking sleep, switches from backup
 * to recovery, or ends the chain through notifySyncResult. The two volatile state fields are
 * shared by all callbacks and act as the session lock. checkCanDoSync lets a new session start
 * only when recovery is 8 and backup is 18. canContinueProcessCode and isRecoveryEnter collect
 * data during a session, and notifySyncResult attaches both to the final result.
 */
package com.milelia.cloudkit.sync

import android.content.Context
import android.os.Build
import app.bridge.SyncActionHelper
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.sync.config.CloudConfigBean
import com.milelia.cloudkit.sync.config.CloudConfigFetcher
import com.milelia.cloudkit.sync.config.CloudConfigUtil
import com.milelia.cloudkit.sync.listener.IBackUpListener
import com.milelia.cloudkit.sync.listener.IRecoveryListener
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.milelia.cloudkit.utils.CloudKitErrorExt
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.db.RecorderDBUtil
import util.LogUtil
import util.StringBuilders
import interceptor.ActionInterceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.Logger2
import reflect.ReflectUtil
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import request.ActionRequest
import ref.ObjectRef
/**
 * Holds one session's state; the public entry points are doRecovery, doBackUp, setManualStop,
 * reset, release and isSyncRunning.
 */
class RecordSyncController(val context: Context) {

    /**
     * Set by doBackUpInternal and doRecoveryInternal, and copied into result.enterByRecovery by
     * notifySyncResult.
     */
    private var isRecoveryEnter = false // 是否由恢复流程进入备份
    /**
     * Final error code computed from the first error record of a batch. It is reset to 0 only on
     * external entry, and notifySyncResult reports it as batchErrorCode.
     */
    private var canContinueProcessCode = 0

    companion object {
        private const val TAG = "RecordSyncController"
        /**
         * Step names go to the agent and come back as stepValue in onFinish, where
         * retryBackupMetaData uses them to pick the step to re-run.
         */
        private const val BACK_UP_STEP1 = "commitUnCommitMetaData"
        private const val BACK_UP_STEP2 = "commitChangedMetaData"
        private const val BACK_UP_STEP3 = "commitUnUploadFileAndMetaData"

        /**
         * Upper bound passed to isCanTry when deciding whether a failed metadata step may run
         * again.
         */
        private const val META_DATA_MAX_TRY_COUNT = 1
    }

    private val mSyncManager = CloudSyncAgent.getInstance()

    /**
     * 8 is the idle value that checkCanDoSync and isSyncRunning test for; the recovery callbacks
     * move it through other values, including -1 during the media compare.
     */
    @Volatile
    var mSyncRecoveryState: Int = 8

    /**
     * 18 is the idle value for backup, restored on every backup end path in this class.
     */
    @Volatile
    var mSyncBackUpState: Int = 18

    /**
     * Rejects a new session while either flow is past its idle value. This also blocks while the
     * recovery state is -1 or 0.
     */
    private fun checkCanDoSync(): Boolean {
        if (mSyncRecoveryState != 8) {
            DebugUtil.e(
                TAG,
                "已存在恢复流程 state:$mSyncRecoveryState， back state:$mSyncBackUpState"
            )
            return false
        }

        if (mSyncBackUpState != 18) {
            DebugUtil.e(
                TAG,
                "已存在备份流程 state:$mSyncBackUpState，recovery state:$mSyncRecoveryState"
            )
            return false
        }

        return true
    }

    /**
     * Entry to the backup chain, either from doBackUp or from the end of a successful recovery.
     */
    private fun doBackUpInternal(
        lastSyncState: Int?,
        fromRecovery: Boolean,
        requestSource: CloudBackupRequestSource
    ) {
        if (!checkCanDoSync()) {
            CloudStaticsUtil.addCloudLog(TAG,"doBackUpInternal,checkCanDoSync fail by recoveryState${mSyncRecoveryState}, backUpState${mSyncBackUpState}")
            return
        }
        isRecoveryEnter = fromRecovery
        // Only an external entry clears the stop flag, the batch error code and the failed count.
        // When entered from recovery, the values gathered during recovery carry over into the
        // final backup result.
        if (!fromRecovery) {
            // 外部进入备份流程
            setManualStop(false)
            canContinueProcessCode = 0 // 还原默认的成功
            RecorderDBUtil.getInstance(context).clearFailedCount(1)
        }

        CloudStaticsUtil.addCloudLog(TAG,"doBackUpInternal,fromRecovery=$fromRecovery,requestSource=${requestSource.type},localCount= ${RecorderDBUtil.getInstance(context).needBackUpCount}")

        // The try count starts at 0 for a fresh chain.
        doBackUpStep1(lastSyncState, 0, requestSource)
    }

    private fun doBackUpStep1(
        lastSyncState: Int?,
        newTryCount: Int = 0,
        requestSource: CloudBackupRequestSource
    ) {
        DebugUtil.i(TAG, "doBackUpStep1 $requestSource, tryCount $newTryCount", true)
        CloudStaticsUtil.addCloudLog(TAG, "doBackUpStep1,requestSource=$requestSource,lastSyncState=$lastSyncState,tryCount=$newTryCount")
        // A null lastSyncState means no earlier stage has set the UI yet. Callers passing 44001
        // (the recovery hand-off or a step 1 retry) skip this, so the UI is not reset again.
        if (null == lastSyncState) {
            changeUiQueryOrSyncingState(44001)
        }
        mSyncManager.backUpUploadedFileMetaData(
            requestSource,
            BACK_UP_STEP1,
            object : IBackUpListener {
                override fun onUploadMetaDataFinish(
                    successData: List<CloudBackupResponseRecord>,
                    errorData: List<CloudBackupResponseError>
                ) {
                    // The last callback wins: an empty error list marks 12, any errors mark 13.
                    mSyncBackUpState =
                        if (errorData.isEmpty()) 12 else 13

                    // Only the first error record's code is kept, and it overwrites any earlier
                    // value.
                    val cloudKitError = errorData.getOrNull(0)?.cloudKitError
                    if (null != cloudKitError) {
                        canContinueProcessCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
                    }
                }

                override fun onStartUploadMetaData() {
                    mSyncBackUpState = 11
                }

                // Moves on to step 2 when the step succeeded or when the handler declines to take
                // over, for example once retries run out. Otherwise the handler has already
                // scheduled a retry or ended the chain.
                override fun onFinish(stepValue: String, cloudKitError: CloudSyncResult) {
                    if (cloudKitError.isSuccess || !handleBackUpMetaDataErrorContinueOrEnd(
                            stepValue,
                            newTryCount,
                            cloudKitError,
                            requestSource
                        )
                    ) {
                        doBackUpStep2(0, requestSource)
                    }
                }
            })
    }

    /**
     * Pushes a synthetic result carrying only the state code to the tip UI and marks the system
     * sync state as started.
     */
    private fun changeUiQueryOrSyncingState(state: Int) {
        DebugUtil.i(TAG, "changeUiQueryOrSyncingState $state", true)
        TipStatusManager.updateSyncResult(CloudSyncResult.createResult(state, null))
        notifyCloudAppSyncState(CloudSyncState.START)
    }

    /**
     * Same contract as step 1, but sends locally changed metadata and chains to step 3.
     */
    private fun doBackUpStep2(newTryCount: Int = 0, requestSource: CloudBackupRequestSource) {
        DebugUtil.i(TAG, "doBackUpStep2 $requestSource, tryCount $newTryCount", true)
        CloudStaticsUtil.addCloudLog(TAG, "doBackUpStep2,tryCount=$newTryCount")
        mSyncManager.backUpLocalChangedMetaData(
            requestSource,
            BACK_UP_STEP2,
            object : IBackUpListener {
                override fun onUploadMetaDataFinish(
                    successData: List<CloudBackupResponseRecord>,
                    errorData: List<CloudBackupResponseError>
                ) {
                    mSyncBackUpState =
                        if (errorData.isEmpty()) 12 else 13

                    val cloudKitError = errorData.getOrNull(0)?.cloudKitError
                    if (null != cloudKitError) {
                        canContinueProcessCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
                    }
                }

                override fun onStartUploadMetaData() {
                    mSyncBackUpState = 11
                }

                override fun onFinish(stepValue: String, cloudKitError: CloudSyncResult) {
                    if (cloudKitError.isSuccess || !handleBackUpMetaDataErrorContinueOrEnd(
                            stepValue,
                            newTryCount,
                            cloudKitError,
                            requestSource
                        )
                    ) {
                        doBackUpStep3(0, requestSource)
                    }
                }
            })
    }

    /**
     * Final step: it has no retry handling, so onFinish always reports its result and frees the
     * backup lock.
     */
    private fun doBackUpStep3(newTryCount: Int = 0, requestSource: CloudBackupRequestSource) {
        DebugUtil.i(TAG, "doBackUpStep3 $requestSource, tryCount $newTryCount", true)
        CloudStaticsUtil.addCloudLog(TAG, "doBackUpStep3,tryCount=$newTryCount")
        mSyncManager.backUpUnUploadFileData(
            requestSource,
            BACK_UP_STEP3,
            object : IBackUpListener {
                override fun onUploadFileFinish(list: List<RecordTransferFile>?) {
                    // A null or empty upload list gives 15; any uploaded entries give 16.
                    mSyncBackUpState = if (list.isNullOrEmpty()) 15 else 16
                }

                override fun onUploadMetaDataFinish(
                    successData: List<CloudBackupResponseRecord>,
                    errorData: List<CloudBackupResponseError>
                ) {
                    mSyncBackUpState =
                        if (errorData.isEmpty()) 12 else 13
                }

                override fun onStartUploadMetaData() {
                    mSyncBackUpState = 11
                }

                override fun onStartUploadFile() {
                    mSyncBackUpState = 14
                }

                // The result is reported before the state is set back to 18, so isSyncRunning
                // stays true until the tip UI has been updated.
                override fun onFinish(stepValue: String, cloudKitError: CloudSyncResult) {
                    notifySyncResult(cloudKitError)
                    mSyncBackUpState = 18

                }

            })
    }

    /**
     * Returns true when it has taken over the flow (retry scheduled, switched to recovery, or
     * chain ended), and false to let the caller continue. For a retryable metadata error at try 0,
     * it sleeps and re-enters the same step with try 1. isCanTry then decides against
     * META_DATA_MAX_TRY_COUNT whether that run may retry again.
     */
    private fun handleBackUpMetaDataErrorContinueOrEnd(
        stepValue: String,
        currentTryCount: Int,
        error: CloudSyncResult,
        requestSource: CloudBackupRequestSource
    ): Boolean {
        DebugUtil.e(TAG, "doBackUpDataStep $stepValue error $error ,tryCount $currentTryCount")
        if (error.errorFromMetaData() && error.isCanTryCode) {
            // Retries are used up, so the caller proceeds to the next step instead of stopping.
            if (!error.isCanTry(currentTryCount, META_DATA_MAX_TRY_COUNT)) {
                return false
            }
            // Blocks the callback thread; a missing or zero delay becomes 5000 ms in delay().
            delay(error.cloudKitError?.delayRetryTime ?: 0)
            retryBackupMetaData(stepValue, currentTryCount + 1, requestSource)
            return true
        }

        when (error.errorCode) {
            // A success code here returns false, so the caller continues to the next step.
            SyncErrorCode.RESULT_SUCCESS -> return false
            // The backup lock is released first. doRecoveryImpl is then called directly, bypassing
            // checkCanDoSync and the per-session resets in doRecoveryInternal.
            1202 -> {
                // 转入恢复流程
                mSyncBackUpState = 18
                doRecoveryImpl(44001, false, CloudRecoveryRequestSource.NEED_FETCH)
            }
            else -> {
                // Any other error ends the whole chain and frees the backup lock.
                notifySyncResult(error)
                mSyncBackUpState = 18
            }
        }
        return true
    }


    private fun retryBackupMetaData(
        stepValue: String,
        newTryCount: Int,
        requestSource: CloudBackupRequestSource
    ) {
        CloudStaticsUtil.addCloudLog(TAG,
            "retryBackupMetaData, step-$stepValue,newTryCount=$newTryCount,requestSource=${requestSource.type}")
        when (stepValue) {
            BACK_UP_STEP1 -> {
                // Passes a non-null state so that doBackUpStep1 does not push the start UI state
                // again. An unknown stepValue matches no branch and re-runs nothing.
                doBackUpStep1(44001, newTryCount, requestSource)
            }
            BACK_UP_STEP2 -> {
                doBackUpStep2(newTryCount, requestSource)
            }
            BACK_UP_STEP3 -> {
                doBackUpStep3(newTryCount, requestSource)
            }
        }
    }

    /**
     * Downloads cloud metadata. On success it chains to doRecoverySecond; a retryable metadata
     * error re-runs this method with the try count plus one.
     */
    private fun doRecoveryFirst(
        lastSyncState: Int?,
        newTryCount: Int = 0,
        requestSource: CloudRecoveryRequestSource
    ) {
        val requestType = requestSource.type;
        CloudStaticsUtil.addCloudLog(TAG, "doRecoveryFirst,lastSyncState=$lastSyncState, tryCount=$newTryCount,requestSource=${requestType}")
        // A mutable copy shared by the callbacks below, tracking which UI state has been shown and
        // passed on to the next stage.
        var localTmpSyncState = lastSyncState
        mSyncManager.recoveryCloudData(requestSource, object : IRecoveryListener {
            override fun onStartRecovery() {
                mSyncRecoveryState = 1
                // Shows 44000 only on the first attempt when no earlier stage set the UI. A retry
                // carries the state forward, so this is skipped.
                if (newTryCount == 0 && localTmpSyncState == null) {
                    changeUiQueryOrSyncingState(44000)
                    localTmpSyncState = 44000
                }
            }

            override fun onDownloadMetaDataFinish(
                successWithoutData: Boolean,
                mMetaDataList: List<CloudMetaDataRecord>?
            ) {
                mSyncRecoveryState = 2
                // After metadata arrives, the UI advances from 44000 to 44001, but only if this
                // stage itself set 44000.
                if (null != localTmpSyncState && localTmpSyncState == 44000) {
                    changeUiQueryOrSyncingState(44001)
                    localTmpSyncState = 44001
                }
            }

            override fun onStartDownloadFile() {
                mSyncRecoveryState = 4
            }

            override fun onDownloadFileFinish(
                exceptionFile: List<RecordTransferFile>?,
                allFile: List<RecordTransferFile>?
            ) {
                mSyncRecoveryState =
                    if (allFile.isNullOrEmpty()) 5 else 6

                // The error code comes from the first file's uploadResult; a null or empty list
                // leaves canContinueProcessCode untouched.
                val cloudKitError = allFile?.getOrNull(0)?.uploadResult
                if (null != cloudKitError) {
                    canContinueProcessCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
                }
            }

            override fun onFinish(cloudKitError: CloudSyncResult) {
                if (cloudKitError.isSuccess) {
                    DebugUtil.i(TAG, "recovery finish-success: $requestSource", true)
                    doRecoverySecond(localTmpSyncState, requestSource)
                } else if (cloudKitError.errorFromMetaData() && cloudKitError.isCanTry(
                        newTryCount,
                        META_DATA_MAX_TRY_COUNT
                    )
                ) {
                    // 3 keeps the recovery lock held during the sleep and the retry.
                    mSyncRecoveryState = 3
                    delay(cloudKitError.cloudKitError?.delayRetryTime ?: 0L)
                    doRecoveryFirst(localTmpSyncState, newTryCount + 1, requestSource)
                } else {
                    // A failure while the UI still shows 44000 is flagged as having happened in
                    // the query step.
                    if (localTmpSyncState != null && localTmpSyncState == 44000) {
                        cloudKitError.inQueryStep = true
                    }
                    notifySyncResult(cloudKitError)
                    mSyncRecoveryState = 8
                }
            }

        })
    }

    /**
     * Downloads the files not yet downloaded, then hands off to backup, or ends on a PUSH request
     * when needBackUpWhenPush returns false.
     */
    private fun doRecoverySecond(
        lastSyncState: Int?,
        requestSource: CloudRecoveryRequestSource
    ) {
        CloudStaticsUtil.addCloudLog(TAG, "doRecoverySecond, lastSyncState=$lastSyncState")
        var localTmpSyncState = lastSyncState
        mSyncManager.recoveryUnDownloadData(requestSource, object : IRecoveryListener {
            override fun onStartDownloadFile() {
                mSyncRecoveryState = 4
                // Makes sure the UI shows 44001 before file download, whatever state the first
                // stage left.
                if (localTmpSyncState == null || localTmpSyncState != 44001) {
                    localTmpSyncState = 44001
                    changeUiQueryOrSyncingState(44001)
                }
            }

            override fun onDownloadFileFinish(
                exceptionFile: List<RecordTransferFile>?,
                allFile: List<RecordTransferFile>?
            ) {
                mSyncRecoveryState =
                    if (allFile.isNullOrEmpty()) 5 else 6
                val cloudKitError = allFile?.getOrNull(0)?.uploadResult
                if (null != cloudKitError) {
                    canContinueProcessCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
                }
            }

            override fun onFinish(cloudKitError: CloudSyncResult) {
                if (cloudKitError.isSuccess) {
                    DebugUtil.i(TAG, "doRecoverySecond finish-success: $requestSource", true)
                    // 恢复完成后继续执行备份
                    if (!needBackUpWhenPush() && requestSource == CloudRecoveryRequestSource.PUSH) {
                        notifySyncResult(cloudKitError)
                        mSyncRecoveryState = 8
                        return
                    }

                    // The lock must return to 8 before doBackUpInternal, or checkCanDoSync would
                    // reject the backup.
                    mSyncRecoveryState = 8
                    // fromRecovery is true, so the batch error code from recovery is kept. The
                    // non-null state stops step 1 from resetting the UI.
                    doBackUpInternal(localTmpSyncState, true, CloudBackupRequestSource.MANUAL)
                } else {
                    notifySyncResult(cloudKitError)
                    mSyncRecoveryState = 8
                }
            }
        })
    }

    private fun needBackUpWhenPush(): Boolean {
        return true
    }

    /**
     * Forces both flows back to idle and clears the per-session data, without stopping any running
     * agent call.
     */
    public fun reset() {
        mSyncBackUpState = 18
        mSyncRecoveryState = 8
        isRecoveryEnter = false
        canContinueProcessCode = 0
    }

    /**
     * Releases the shared agent instance; this object's lock state is then cleared as well.
     */
    public fun release() {
        DebugUtil.i(TAG, "release")
        CloudSyncAgent.release()
        reset()
    }

    /**
     * Uses Thread.sleep, so the calling thread is held for the whole delay. A non-positive value
     * becomes 5000 ms, and an interruption is only logged.
     */
    private fun delay(delayRetryTime: Long) {
        try {
            Thread.sleep(if (delayRetryTime > 0) delayRetryTime else 5000L)

        } catch (e: Exception) {
            StringBuilders.logException("back up try error ", e, TAG)
        }
    }

    /**
     * The system sync state is updated only on Android 11 (R) and later; older versions skip it.
     */
    private fun notifyCloudAppSyncState(state: CloudSyncState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CloudSyncManager.getInstance().setSyncState(state)
        }
    }

    /**
     * Every end of a session passes through here. Callers release their lock after this call
     * returns.
     */
    private fun notifySyncResult(result: CloudSyncResult) {
        DebugUtil.i(
            TAG,
            "notifySyncResult  $result, isRecoveryEnter $isRecoveryEnter, canContinueProcessCode $canContinueProcessCode",
            true
        )

        result.enterByRecovery = isRecoveryEnter
        result.batchErrorCode = canContinueProcessCode
        TipStatusManager.updateSyncResult(result)
        notifyCloudAppSyncState(CloudSyncState.FINISH)
    }


    /**
     * Passes the stop request to the agent. During a media compare it also tells the compare
     * component to stop.
     */
    fun setManualStop(isStop: Boolean, stopState: Int? = null) {
        DebugUtil.i(TAG, "setManualStop $isStop", true)
        mSyncManager.setSyncStop(isStop, stopState)
        checkNeedStopMediaCompare(isStop)
    }

    /**
     * Remembers that a media compare was stopped manually, so that the next doRecoveryImpl runs
     * the compare again even without scanMediaStore.
     */
    private var needContinueMediaCompareNext = false
    /**
     * Acts only while the recovery state is -1, the value doRecoveryImpl sets for the media
     * compare.
     */
    private fun checkNeedStopMediaCompare(manualStop: Boolean){
        if (mSyncRecoveryState == -1) {
            DebugUtil.i(TAG, "checkNeedStopMediaCompare")
            // The action is dispatched only when the helper's stop flag is set. The resume flag
            // below is recorded either way.
            if (SyncActionHelper.stopMediaCompareFlag.value) {
                // 通知比对组件停止媒体库比对
                val builder = ActionRequest.Builder("RecordMediaCompareAction", "do_stop_media_comapare")
                val request = StringBuilders.buildWithParams(builder, arrayOf<Any?>(manualStop), builder)
                val actionClass = ClassRegistry.findClass(request.componentName)
                val actionResult = ObjectRef<Any?>()
                val interceptors = ArrayList<ActionInterceptor>()
                StringBuilders.addDefaultInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                // Request interceptors and default interceptors are walked in turn; the first one
                // returning true handles the request, and reflection is skipped.
                val iterator = LogUtil.addAllAndIterate(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if (iterator.next().intercept(request, actionResult)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    // Looks up the action method by name on the registered class. A static method
                    // is invoked with a null receiver, and an instance method needs a registered
                    // component instance.
                    val method = ReflectUtil.findMethod(actionClass, request.actionName)
                    if (method == null) {
                        LogUtil.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val instance = if (isStatic) null else ComponentInstances.getInstance(request.componentName, actionClass)
                        if (!isStatic && instance == null) {
                            Logger2.logNullInstance()
                        } else {
                            // Any failure of the reflective call is logged and swallowed, so the
                            // stop request never throws into setManualStop.
                            try {
                                val params = request.params
                                val invokeResult = if (params != null) {
                                    ReflectUtil.invokeMethod(method, instance, params)
                                } else {
                                    method.invoke(instance)
                                }
                                if (invokeResult is Void) {
                                    actionResult.value = invokeResult
                                }
                            } catch (e: IllegalAccessException) {
                                Logger2.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                Logger2.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                Logger2.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
            }
            if (manualStop) {
                needContinueMediaCompareNext = true
            }
        }
    }

    /**
     * Prepares recovery: it may show the query UI, mark the media compare, and fetch cloud config,
     * then starts doRecoveryFirst.
     */
    private fun doRecoveryImpl(
        lastSyncState: Int?,
        scanMediaStore: Boolean = false,
        requestSource: CloudRecoveryRequestSource
    ) {
        // PUSH requests never fetch config; for all other sources, CloudConfigUtil decides.
        val isNeedUpdateConfig =  requestSource != CloudRecoveryRequestSource.PUSH &&  CloudConfigUtil.checkNeedFetchCloudConfig()
        DebugUtil.i(TAG, "doRecoveryImpl scanMedia:${scanMediaStore}|${needContinueMediaCompareNext}, isNeedUpdateConfig:$isNeedUpdateConfig", true)
        CloudStaticsUtil.addCloudLog(TAG, "doRecoveryImpl,requestSource ${requestSource.type} scanMedia:$scanMediaStore, isNeedUpdateConfig $isNeedUpdateConfig")
        var localTmpSyncState = lastSyncState
        // The UI is set to 44000 only for a fresh session that has extra work before the download.
        // The 1202 hand-off passes 44001, so it skips this.
        if (localTmpSyncState == null) {
            if (scanMediaStore || isNeedUpdateConfig || needContinueMediaCompareNext) {
                changeUiQueryOrSyncingState(44000)
                localTmpSyncState = 44000
            }
        }

        // -1 keeps checkCanDoSync rejecting new sessions and enables the stop handling in
        // checkNeedStopMediaCompare.
        if (scanMediaStore || needContinueMediaCompareNext) {
            mSyncRecoveryState = -1
            SyncActionHelper.updateState(-1)
            // When a manual stop is active, the flag stays set so that the compare resumes on the
            // next recovery.
            if (!mSyncManager.isManualStop) {
                needContinueMediaCompareNext = false
            }
        }

        if (isNeedUpdateConfig) {
            // 音频服务配置信息更新
            mSyncRecoveryState = 0
            CloudConfigFetcher.getCloudConfig(object: CloudConfigFetcher.ConfigCallback{
                override fun onSuccess(data: List<CloudConfigBean>) {
                    CloudConfigUtil.saveCloudConfigToCache(BaseApplication.getAppContext(), data)
                    doRecoveryFirst(localTmpSyncState, 0, requestSource)
                }

                // A config failure ends the session; recovery never runs in this case.
                override fun onError(error: CloudSyncResult) {
                    DebugUtil.e(TAG, "getCloudConfig error $error ")
                    notifySyncResult(error)
                    mSyncRecoveryState = 8
                    CloudStaticsUtil.addCloudLog(TAG, "doRecoveryImpl,onError: ${error.logMessage()}")
                }

            })
        } else {
            doRecoveryFirst(localTmpSyncState, 0, requestSource)
        }
    }

    /**
     * External recovery entry: it checks the lock, then clears the stop flag, the batch error code
     * and the failed count before starting.
     */
    private fun doRecoveryInternal(scanMediaStore: Boolean = false, requestSource: CloudRecoveryRequestSource) {
        DebugUtil.i(TAG, "doRecoveryInternal scanMedia $scanMediaStore,requestSource $requestSource", true)
        if (!checkCanDoSync()) {
            CloudStaticsUtil.addCloudLog(TAG,"doRecoveryInternal,checkCanDoSync fail by recoveryState${mSyncRecoveryState}, backUpState${mSyncBackUpState}")
            return
        }
        setManualStop(false)
        canContinueProcessCode = 0 // 还原默认的成功
        isRecoveryEnter = true
        RecorderDBUtil.getInstance(context).clearFailedCount(1)
        // Only OTHERS and START_APP reset the locked state of the sync records.
        if (requestSource == CloudRecoveryRequestSource.OTHERS || requestSource == CloudRecoveryRequestSource.START_APP) {
            // 外部进入主动恢复入口才需要重置锁定状态
            RecorderDBUtil.getInstance(context).resetSyncLockedState()
        }
        doRecoveryImpl(null, scanMediaStore, requestSource);
    }

    fun doRecovery(scanMediaStore: Boolean, requestSource: CloudRecoveryRequestSource) {
        doRecoveryInternal(scanMediaStore, requestSource)
    }

    fun doBackUp(requestSource: CloudBackupRequestSource) {
        doBackUpInternal(null, false, requestSource)
    }

    /**
     * True while either flow is away from its idle value, including the config, media compare and
     * retry-sleep phases.
     */
    fun isSyncRunning(): Boolean {
        return mSyncBackUpState != 18 || mSyncRecoveryState != 8
    }
}
