/*
 * Refreshes the mini recorder's image, status text and timer views, writing to a view only when
 * its value would change.
 */
package app.miniapp

import android.widget.ImageView
import android.widget.TextView

import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils
import com.renlano.miniapp.R.id
import recorder2.RecorderActionBridge

object MiniRecorderViewUtils {

    /**
     * imageView 设置资源id
     */
    fun setImageResourceIfChanged(imageButton: ImageView, imageResId: Int) {
        // The last resource id is kept in a view tag; on the first call the tag is not an Int, so
        // the image is always set once.
        val lastSetImageResId = imageButton.getTag(id.tag_imageview_res_id)
        if (lastSetImageResId !is Int || imageResId != lastSetImageResId) {
            imageButton.setImageResource(imageResId)
            imageButton.setTag(id.tag_imageview_res_id, imageResId)
        }
    }

    /**
     * 更新录音状态
     */
    fun updateSavingState(mTvSavingState: TextView, isSaving: Boolean) {
        DebugUtil.i("isSavingState", "isSavingState= $isSaving")
        var savingStateText = ""
        // Saving takes priority over the call-pause text. In any other state the text is cleared
        // to an empty string.
        if (isSaving) {
            //保存数据中
            savingStateText = mTvSavingState.context.getString(R.string.is_saving)
        } else if (RecorderActionBridge.getCurrentStatus() == 2
            && RecorderActionBridge.isAudioModeChangePause()
        ) {
            //通话暂停
            savingStateText = mTvSavingState.context.getString(R.string.state_call_record_paused)
        }
        // Comparing first avoids resetting the same text on every refresh.
        if (mTvSavingState.text != savingStateText) {
            mTvSavingState.text = savingStateText
        }
    }

    /**
     * 更新计时控件时间
     */
    fun updateRecordTime(mSnapshotTime: TextView) {
        // The same current time drives both the visible formatted text and the spoken duration
        // hint in contentDescription.
        val currentTime = RecorderActionBridge.getAmplitudeCurrentTime()
        val formatTimeString = TimeUtils.getFormatTimeByMillisecond(currentTime)
        with(ViewUtils) { mSnapshotTime.fixTextFlash(formatTimeString) }
        mSnapshotTime.contentDescription =
            TimeUtils.getDurationHint(mSnapshotTime.context, currentTime)
    }
}
