/*
 * Checks whether a recording can start and reports the state through local broadcasts.
 * doCheckExceptionWhenStartRecordFromBreeno runs the storage check, then the permission check,
 * then the already-recording check. The first failing check has its RecordResult broadcast to
 * RecordStateService, and the method returns false. Each get*Status method fills one field of a
 * RecordStatus that the caller passes in, and returns that same object. getErrorStatus reads
 * otherState, so getOtherStatus has to run first for that field to mean anything. The send*
 * methods post intents through LocalBroadcastManager, so only receivers in this process see them.
 */
package oplus.multimedia.soundrecorder

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bridge.BrowseFileGateway
import bridge.EditRecordGateway
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.recorderservice.RecordResult
import com.renlano.recorderservice.RecordStatus
import recorder2.RecorderActionBridge

object BreenoStartRecordUtil {
    const val TAG = "BreenoStartRecordUtil"

    /**
     * 检查当前是否正在录音，是则返回错误信息
     */
    @JvmStatic
    private fun checkAlreadyRecordingException(): RecordResult? {
        // 当前录音界面处于正在录音状态
        val alreadyRecording = RecorderActionBridge.isAlreadyRecording()
        // A null result means no error. A non-null result makes
        // doCheckExceptionWhenStartRecordFromBreeno stop and broadcast it.
        if (alreadyRecording) {
            return RecordResult(0, 1, 7)
        }
        return null
    }

    /**
     * 检查是否有录音相关权限
     */
    @JvmStatic
    private fun checkPermissionException(): RecordResult? {
        // Any exception from the permission query is logged and treated as not granted, so a
        // failing query blocks the start rather than letting it go ahead.
        val isStoragePermissionGranted = try {
            PermissionUtils.hasReadAudioPermission()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkCanStartService " +
                    "checkStorageSpaceForRecordFile error", e)
            false
        }
        DebugUtil.i(TAG, "checkPermissionException " +
                "isStoragePermissionGranted: $isStoragePermissionGranted")
        // Read-audio permission is checked before record-audio permission. When both are missing,
        // only the result with third value 6 is returned.
        if (!isStoragePermissionGranted) {//没有存储权限
            return RecordResult(0, 1, 6)
        }
        val isAudioPermissionGranted = try {
            PermissionUtils.hasRecordAudioPermission()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkCanStartService " +
                    "checkStorageSpaceForRecordFile error", e)
            false
        }
        DebugUtil.i(TAG, "checkPermissionException " +
                "isAudioPermissionGranted: $isAudioPermissionGranted")
        if (!isAudioPermissionGranted) {
            return RecordResult(0, 1, 5)
        }
        return null
    }

    /**
     * 从录音界面通过Breeno指令开始录音，如果当前存储空间不足，需要提示
     */
    @JvmStatic
    private fun checkStorageException(): RecordResult? {
        // An exception during the disk check counts as not enough space, just as a false result
        // does.
        val isStorageEnough = try {
            RecorderActionBridge.checkDistBeforeStartRecord()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkCanStartService " +
                    "checkStorageSpaceForRecordFile error", e)
            false
        }
        DebugUtil.i(TAG, "checkStorageException isStorageEnough $isStorageEnough")
        if (!isStorageEnough) {
            return RecordResult(0, 1, 4)
        }
        return null
    }

    /**
     * Runs the storage, permission and already-recording checks in that order, so at most one
     * failure broadcast goes out per call. A true result means every check passed and nothing was
     * broadcast.
     */
    @JvmStatic
    fun doCheckExceptionWhenStartRecordFromBreeno(): Boolean {
        DebugUtil.i(TAG, "doCheckExceptionWhenStartRecordFromBreeno")
        val recordResult = checkStorageException()
        if (recordResult != null) {//存储空间不够
            sendStartFailedBroadCast(recordResult)
            return false
        }
        val permissionException = checkPermissionException()
        if (permissionException != null) {//没有录音权限或存储权限
            sendStartFailedBroadCast(permissionException)
            return false
        }
        val alreadyRecordingException = checkAlreadyRecordingException()
        if (alreadyRecordingException != null) {
            //当前录音界面处于正在录音状态
            sendStartFailedBroadCast(alreadyRecordingException)
            return false
        }
        return true
    }

    /**
     * Maps the bridge status -1, 1 and 2 to 0, 1 and 2. Any other value leaves currentRecordState
     * as it was in the object the caller passed in.
     */
    @JvmStatic
    fun getCurrentRecordStatus(recordStatus: RecordStatus): RecordStatus {
        when (RecorderActionBridge.getCurrentStatus()) {
            -1 -> recordStatus.currentRecordState = 0
            1 -> recordStatus.currentRecordState = 1
            2 -> recordStatus.currentRecordState = 2
        }
        return recordStatus
    }

    @JvmStatic
    fun getErrorStatus(recordStatus: RecordStatus): RecordStatus {
        DebugUtil.i(TAG, "getErrorStatus, recordStatus.otherState=${recordStatus.otherState}")
        // When otherState is 1, 2 or 3, the error code is set to 0 without checking permissions,
        // storage or mode.
        if (isOtherCantRecordState(recordStatus.otherState)) {
            recordStatus.errorCode = 0
            return recordStatus
        }
        when {
            // The order of the branches decides the single code. Both permissions missing gives 3,
            // ahead of 1 or 2 alone. Disk space (5) is checked only when both permissions are
            // held, and mode (4) only after the disk check passes. For example, read permission
            // held, record permission missing and low disk gives 2, not 5.
            !PermissionUtils.hasReadAudioPermission()
                    && !PermissionUtils.hasRecordAudioPermission() -> {//录音权限+存储权限
                recordStatus.errorCode = 3
            }
            !PermissionUtils.hasReadAudioPermission() -> {//存储权限
                recordStatus.errorCode = 1
            }
            !PermissionUtils.hasRecordAudioPermission() -> {//录音权限
                recordStatus.errorCode = 2
            }
            !RecorderActionBridge.checkDistBeforeStartRecord() -> {//磁盘空间超小
                recordStatus.errorCode = 5
            }
            !RecorderActionBridge.checkModeCanRecord(false) -> {//模式不支持录音
                recordStatus.errorCode = 4
            }
            else -> {//没有错误
                recordStatus.errorCode = 0
            }
        }
        return recordStatus
    }

    /**
     * The checks run in order. A playback activity on top gives 1, then an edit activity on top
     * gives 2. A main task id of -1 or an empty main task, a browse-file activity first in it, or
     * a settings or secondary activity each give 0. Anything else gives 3.
     */
    @JvmStatic
    fun getOtherStatus(recordStatus: RecordStatus): RecordStatus {
        val mainTaskId = ActivityTaskUtils.getMainTaskId()
        // 播放界面处于顶层
        if (ActivityTaskUtils.isFirstTaskPlaybackActivityOfAllTask {
            // An activity matches only if its class is the browse-file class and it has a playback
            // record. A null class name never equals a real activity's class name.
            BrowseFileGateway.getBrowseFileClass()?.name == it.javaClass.name
                    && BrowseFileGateway.hasPlayBackRecord(activity = it)
        }) {
            recordStatus.otherState = 1
        } else if (ActivityTaskUtils.isFirstTaskEditRecordActivityOfAllTask(EditRecordGateway.getEditRecordClass()?.name?:"")) {
            recordStatus.otherState = 2
        } else if (mainTaskId == -1 || ActivityTaskUtils.isTaskEmpty(mainTaskId)) {
            recordStatus.otherState = 0
        } else if (ActivityTaskUtils.isFirstTaskBrowseFileActivity(
                mainTaskId, BrowseFileGateway.getBrowseFileClass()?.name ?: ""
            )) {
            recordStatus.otherState = 0
        } else if (ActivityTaskUtils.isSettingOrSecondaryActivity(mainTaskId)) {
            recordStatus.otherState = 0
        } else {
            recordStatus.otherState = 3
        }
        return recordStatus
    }

    @JvmStatic
    fun sendBrowseFrontToRecordBroadCast() {
        DebugUtil.i(TAG, "sendBrowseFrontToRecordBroadCast")
        val intent = Intent("com.oplus.soundrecorder.browse.to.record")
        // Sent through LocalBroadcastManager, so only receivers registered with this process's
        // local manager get it.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    //开始录音失败
    @JvmStatic
    fun sendStartFailedBroadCast(recordResult: RecordResult) {
        DebugUtil.i(TAG, "sendStartFailedBroadCast recordResult $recordResult")
        val intent = Intent(RecordStateService.START_RECORD_FAILED_ACTION)
        // RecordStateService's receiver reads this parcelable extra and hands it to its binder's
        // postResult.
        intent.putExtra(RecordStateService.START_RECORD_FAILED_EXTRA, recordResult)
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    //启动并绑定录音服务
    @JvmStatic
    fun sendStartForegroundServiceBroadCast() {
        DebugUtil.i(TAG, "sendStartForegroundServiceBroadCast ")
        val intent = Intent(RecordStateService.START_AND_BIND_RECORDER_SERVICE_ACTION)
        // The service's receiver casts this extra to Boolean and passes it to
        // bindRecorderServiceAsync.
        intent.putExtra(
            RecordStateService.START_AND_BIND_EXTER,
            RecorderActionBridge.isFromBreno()
        )
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    @JvmStatic
    fun sendStartOtherPageFailedBroadCast() {
        // Uses the same action and extra as sendStartFailedBroadCast, with a fixed result whose
        // third value is 8.
        val recordResult = RecordResult(0, 1, 8)
        DebugUtil.i(TAG, "sendStartOtherPageFailedBroadCast recordResult $recordResult")
        val intent = Intent(RecordStateService.START_RECORD_FAILED_ACTION)
        intent.putExtra(RecordStateService.START_RECORD_FAILED_EXTRA, recordResult)
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    @JvmStatic
    fun isOtherCantRecordState(state: Int): Boolean {
        // Only 1, 2 and 3, the non-zero values getOtherStatus assigns, count as states that block
        // recording.
        return when (state) {
            1, 2, 3 -> true
            else -> false
        }
    }
}
