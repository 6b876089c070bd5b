/*
 * Reads the stored speaker-role display flag for a record from the convert database on the IO
 * dispatcher and posts it to isSpeakerRoleShowing.
 */
package app.playback.convert

import androidx.lifecycle.viewModelScope
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ConvertDbUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 查询说话人是否显示
 *
 * @param recordId 录音id
 */
internal fun PlaybackConvertViewModel.getInitIsSpeakerRoleShowing(recordId: Long) {
    viewModelScope.launch(Dispatchers.IO) {
        // 是否展示说话人开关
        val latestRecord = ConvertDbUtil.selectByRecordId(recordId)
        val speakerRoleShowStatus = latestRecord?.speakerRoleIsShowing
        DebugUtil.i("PlaybackConvertModelWrapper", "getInitIsSpeakerRoleShowing speakerRoleIsShowing = $speakerRoleShowStatus")
        // A missing convert row, or any stored value other than 1, gives false.
        val result = latestRecord != null && 1 == latestRecord.speakerRoleIsShowing
        DebugUtil.i("PlaybackConvertModelWrapper", "getInitIsSpeakerRoleShowing result = $result")
        // postValue is used because this coroutine runs off the main thread.
        isSpeakerRoleShowing.postValue(result)
    }
}
