/*
 * Top-level entry points, each tagged with a ConfigKey name, that forward to the recording module.
 * They send broadcasts through BreenoStartRecordUtil, build the RecorderActivity intent or class,
 * remove a record id through RecorderService, and read or write ReadImageTipsState. canStartRecord
 * holds the only decision logic: it checks the audio mode, the current recording state and the
 * router's interception for the caller.
 */
@file:JvmName("RecorderApiKt")

package recordpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renlano.base.BaseApplication
import com.renlano.base.R
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.task.RecordRouterManager
import com.renlano.record.RecorderActivity
import com.renlano.recorderservice.RecorderService
import app.mimelia.ConfigKey
import oplus.multimedia.soundrecorder.BreenoStartRecordUtil
import recorder.control.AmplitudeKeys
import recorder.control.AudioModeMonitor

/**
 * 用于提供给外部调用的统一类
 *
 */

@ConfigKey("sendStartForegroundServiceBroadCast")
fun sendStartForegroundServiceBroadCast() {
    BreenoStartRecordUtil.sendStartForegroundServiceBroadCast()
}

@ConfigKey("sendStartOtherPageFailedBroadCast")
fun sendStartOtherPageFailedBroadCast() {
    BreenoStartRecordUtil.sendStartOtherPageFailedBroadCast()
}

@ConfigKey("sendBrowseFrontToRecordBroadCast")
fun sendBrowseFrontToRecordBroadCast() {
    BreenoStartRecordUtil.sendBrowseFrontToRecordBroadCast()
}

@ConfigKey("createRecorderIntent")
fun createRecorderIntent(
    context: Context,
    statusBar: Boolean
): Intent {
    return Intent().apply {
        setClass(context, RecorderActivity::class.java)
        // The flag travels under the "status_bar" extra for RecorderActivity to read.
        putExtra("status_bar", statusBar)
    }
}

@ConfigKey("canStartRecord")
fun canStartRecord(checkAudioMode: Boolean, comFrom: String?): Boolean {
    // The audio mode check comes first; a refusal here returns false without any toast.
    if (checkAudioMode && !AudioModeMonitor.canRecord(true)) {
        return false
    }

    // 是否已经进入录音了
    val isAlreadyRecording = AmplitudeKeys.isAlreadyRecording()
    // 是否拦截
    val intercept = RecordRouterManager.getInstance().interceptStartRecord(comFrom)

    DebugUtil.e("RecorderApi", "startRecordActivity isAlreadyRecording：${isAlreadyRecording} comFrom：${comFrom} intercept：${intercept}")
    // Refuses only when a recording is already running and the router intercepts this comFrom;
    // already recording with intercept false still returns true.
    if (isAlreadyRecording && intercept) {
        ToastManager.showShortToast(
            BaseApplication.getAppContext(),
            com.coloros.soundrecorder.R.string.record_conflict
        )
        return false
    }

    return true
}

@ConfigKey("removeRecordIdWhenRecordComplete")
fun removeRecordIdWhenRecordComplete(transcribeId: String?, recordFilePath: String?): Boolean? {
    // The nullable result of RecorderService is passed through unchanged.
    return RecorderService.removeRecordId(transcribeId, recordFilePath)
}

@ConfigKey("doCheckExceptionWhenStartRecordFromBreeno")
fun doCheckExceptionWhenStartRecordFromBreno(): Boolean? {
    return BreenoStartRecordUtil.doCheckExceptionWhenStartRecordFromBreeno()
}

@ConfigKey("getRecorderActivityClass")
fun getRecorderActivityClass(): Class<out Activity> {
    return RecorderActivity::class.java
}

@ConfigKey("setShowReadImagePermissionTips")
fun setShowReadImagePermissionTips(showReadImagePermissionTips: Boolean) {
    // Writes the process-wide singleton, so every later reader sees the new value.
    ReadImageTipsState.showReadImagePermissionTips = showReadImagePermissionTips
}

@ConfigKey("getShowReadImagePermissionTips")
fun getShowReadImagePermissionTips(): Boolean {
    return ReadImageTipsState.showReadImagePermissionTips
}

@ConfigKey("isRecorderActivity")
fun isRecorderActivity(context: Context): Boolean {
    // True for RecorderActivity and any subclass of it.
    return context is RecorderActivity
}
