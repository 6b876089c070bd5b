/*
 * Toggles the speaker-role display flag on the IO dispatcher. It writes the flag to the convert
 * database, shows a speaker-count toast the first time the toggle is used, then posts the new
 * state and records a statistics event.
 */
package app.playback.convert

import androidx.lifecycle.viewModelScope
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.utils.ConvertDbUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 切换说话人的显示开关
 */
fun PlaybackConvertViewModel.swithSpeakerRoleState() {
    viewModelScope.launch(Dispatchers.IO) {
        // 切换开关显示状态
        val targetStatus = !(isSpeakerRoleShowing.value ?: false)
        // A null current value counts as false, so the first toggle turns display on.
        val isShowing = if (targetStatus) 1 else 0
        DebugUtil.i("PlaybackConvertModelWrapper", "swithSpeakerRoleState targetStatus = $targetStatus")
        // 将切换状态存储到DB
        DebugUtil.i("PlaybackConvertModelWrapper", "updateDbIsSpeakerRoleShowing isShowing=$isShowing")
        ConvertDbUtil.updateSpeakerRoleIsShowing(recordId, isShowing)
        // Re-read after the update, so the row already carries the new display flag.
        val record = ConvertDbUtil.selectByRecordId(recordId)

        if (record != null) {
            // A value of 1 means the first-show toasts were already handled, so they are skipped.
            if (record.speakerRoleHasFirstshow == 1) {
                DebugUtil.w(
                    "PlaybackConvertModelWrapper",
                    "checkNeedShowSpeakerNumberToast speakerRoleHasFirstshow=${record.speakerRoleHasFirstshow}"
                )
            } else {
                DebugUtil.d("PlaybackConvertModelWrapper", "checkNeedShowSpeakerNumberToast speakerRoleOriginalNumber=${record.speakerRoleOriginalNumber}")
                // Exactly one speaker triggers the one-speaker toast and more than four triggers
                // the many-speaker toast; two to four show nothing.
                if (1 == record.speakerRoleOriginalNumber) {
                    showSpeakerOneToast.postValue(true)
                }

                if (record.speakerRoleOriginalNumber > 4) {
                    showSpeakerManyToast.postValue(true)
                }
                // Marking the row means neither toast is shown again for this record.
                ConvertDbUtil.updateSpeakerRoleHasFirstshow(record.recordId, 1)
            }
        }
        // 显示更新使用的状态
        isSpeakerRoleShowing.postValue(targetStatus)
        // The statistics event records the state the toggle switched to.
        ConvertStaticsUtil.addClickSpeakerSwitchEventOnConvert(targetStatus)
    }
}
