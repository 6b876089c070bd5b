/*
 * Records which recording-list tab was tapped, sending group 2000701 with event
 * "event_record_list_type" and the tab under the key "recording_list_type".
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * 列表页录音数据打点
 */
object RecordListStaticUtil {

    /**
     * 点击录音列表tab
     */
    private const val EVENT_CLICK_CALL_RECORDINGS = "event_record_list_type"
    private const val KEY_CLICK_RECORDINGS_LIST = "recording_list_type"
    const val VALUE_CALL_RECORDING = "CallRecordings"
    const val VALUE_ALL_RECORDING = "AllRecordings"

    @JvmStatic
    fun addClickRecordingList(groupType: String) {
        // Callers pass VALUE_CALL_RECORDING or VALUE_ALL_RECORDING, but any string is forwarded
        // unchanged.
        val param = hashMapOf(KEY_CLICK_RECORDINGS_LIST to groupType)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000701,
            EVENT_CLICK_CALL_RECORDINGS, param, false
        )
        DebugUtil.i("RecordListStaticUtil", "addCloudTipsCardPopEvent")
    }
}
