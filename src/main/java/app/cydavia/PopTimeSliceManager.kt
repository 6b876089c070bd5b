/*
 * Keeps a list of recording time slices, each stamped with wall-clock and recording-time
 * positions, fed by recorder state callbacks. A status change opens a new slice or closes the
 * newest one. This happens only when a feature option is on and no RecorderActivity is among the
 * app's activities. Closing the service clears the list. Slices must be opened and then closed,
 * because endTimeSlice acts only on the last slice and only while its end values are still unset.
 */
package app.cydavia

import android.app.RecoverableSecurityException
import app.recording.RecordStateListener
import com.renlano.base.utils.DebugUtil
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.record.RecorderActivity
import com.renlano.record.draviria.PopTimeSlice
import recorder2.RecorderActionBridge
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 记录录音时间片的管理器
 */
object PopTimeSliceManager : RecordStateListener {

    /**
     * A copy-on-write list, so iterators see a snapshot while callbacks add or clear slices.
     */
    val timeSlices = CopyOnWriteArrayList<PopTimeSlice>()

    /**
     * 清空TimeSlice
     */
    @JvmStatic
    fun clearTimeSlices() {
        timeSlices.clear()
        DebugUtil.i("PopTimeSliceManager", "clear-timeSlices = $timeSlices")
    }

    /**
     * 结束录音切片时调用，通常由onRecordStatusChange回调触发
     */
    fun endTimeSlice(currentRecordTime: Long) {
        val slice = timeSlices.lastOrNull()
        // An end call with no slice, or a second end call, only logs; a slice counts as open while
        // both end values are zero or negative.
        if (slice != null && slice.endTime <= 0 && slice.endRecordTime <= 0) {
            val stopTime = System.currentTimeMillis()
            slice.endTime = stopTime
            slice.endRecordTime = currentRecordTime
            DebugUtil.i("PopTimeSliceManager", "endTimeSlice : $slice")
        } else {
            DebugUtil.i("PopTimeSliceManager", "endTimeSlice : 无效操作")
        }
    }

    /**
     * 开始录音切片时调用，通常由onRecordStatusChange回调触发
     */
    fun startTimeSlice(currentRecordTime: Long) {
        val startTime = System.currentTimeMillis()
        // Appends without closing an earlier open slice; starting twice leaves the older slice
        // open for good, since ending only looks at the last one.
        val slice = PopTimeSlice(startTime, currentRecordTime)
        timeSlices.add(slice)
        DebugUtil.i("PopTimeSliceManager", "startTimeSlice : $slice")
    }

    override fun onReadyService() {
    }

    override fun onCloseService() {
        DebugUtil.d("PopTimeSliceManager", "onCloseService")
        clearTimeSlices()
    }

    override fun onRecordNameSet(recordName: String) {
    }

    override fun onWaveStateChange(waveState: Int) {
    }

    override fun onRecordCallConnected() {
    }

    override fun onMarkDataChange(element: Int, currentTime: Int) {
    }

    override fun onConfigurationChanged() {
    }

    override fun onSaveFileStateChange(recordState: Int, fileName: String, exception: RecoverableSecurityException?) {
    }

    override fun onRecordStatusChange(currentStatus: Int) {
        DebugUtil.d("PopTimeSliceManager", "onRecordStatusChange currentStatus: $currentStatus")
        // Read before the checks below, so it is taken even when the status is ignored; status 1
        // starts a slice, 2 ends it, and any other value does nothing.
        val currentTime = RecorderActionBridge.getAmplitudeCurrentTime()
        if (FunctionOption.isSupportEllaTiaRecommend()) {
            val isRecorderActivityOnForeground =
                ActivityTaskUtils.getAppActivities().any { it is RecorderActivity }
            if (!isRecorderActivityOnForeground) {
                DebugUtil.i("PopTimeSliceManager", "registerTimeSliceWhenNoRecorderActivity")
                when (currentStatus) {
                    1 -> {
                        startTimeSlice(currentTime)
                    }

                    2 -> {
                        endTimeSlice(currentTime)
                    }
                }
            }
        }
    }
}
