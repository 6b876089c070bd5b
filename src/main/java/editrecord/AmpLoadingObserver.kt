/*
 * Pushes loaded amplitudes and playback timing into the ruler view and the preview bar. invoke
 * only posts a task onto the ruler view; finishAmpLoading reads duration, current time and
 * amplitudes from the view model and applies them to both widgets.
 */
package editrecord

import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil

class AmpLoadingObserver(private val fragment: EditRecordFragment) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        // The task is posted whatever the success value, and nothing is posted when the binding or
        // ruler view is null.
        fragment.binding?.rulerView?.post(EditRecordTask(fragment, 1))
    }

    companion object {
        // Runs on the ruler view's message queue once the amplitudes are loaded.
        @JvmStatic
        fun finishAmpLoading(fragment: EditRecordFragment) {
            val totalTime = fragment.viewModel.player.getDuration()
            val currentTimeMillis = fragment.viewModel.player.curTime.getValueWithDefault()
            val ampList = fragment.viewModel.amplitudeList.value
            val ampSize = ampList?.size
            DebugUtil.d("EditRecordFragment", "onAmpLoadingFinish:" + totalTime + ", amplistsize " + ampSize)
            fragment.binding?.rulerView?.apply {
                setAmplitudeList(fragment.viewModel.amplitudeList.value)
                setTotalTime(totalTime)
            }
            // The ruler view gets a select time only inside the recording: with totalTime 5000,
            // 4999 is applied but 5000 or -1 is skipped, while the preview bar gets it unchecked.
            if (currentTimeMillis in 0..<totalTime) {
                DebugUtil.i("EditRecordFragment", "onAmpLoadingFinish mWaveRecyclerView set select time " + currentTimeMillis + " + duraton : " + totalTime)
                fragment.binding?.rulerView?.setSelectTime(currentTimeMillis)
            }
            fragment.binding?.previewBar?.setTotalTime(totalTime)
            fragment.binding?.previewBar?.setSelectTime(currentTimeMillis)
            fragment.binding?.previewBar?.setAmplitudes(ampList)
            fragment.updateStartTimeText(totalTime)
        }
    }
}
