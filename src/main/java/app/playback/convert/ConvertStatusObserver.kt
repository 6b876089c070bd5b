/*
 * Sets the repeat text view's label and animation from a status code, then reports a summary-show
 * event. Code 2 shows view_summary with the animation reset, 1 shows summary_generating with the
 * repeat animation playing, and any other value, null included, shows generate_summary with the
 * animation reset.
 */
package app.playback.convert

import com.renlano.base.BaseApplication
import com.renlano.common.R
import app.summarysupport.AudioConfig

class ConvertStatusObserver(private val fragment: PlaybackConvertFragment) : (Int?) -> Unit {
    override fun invoke(st: Int?) {
        val appContext = BaseApplication.getAppContext()
        when (st) {
            2 -> {
                fragment.binding?.repeatTextView?.let {
                    it.setBottomText(appContext.resources.getString(R.string.view_summary))
                    it.resetAnimation()
                }
            }

            1 -> {
                fragment.binding?.repeatTextView?.let {
                    it.setBottomText(appContext.resources.getString(R.string.summary_generating))
                    it.playRepeatAnimation()
                }
            }

            else -> {
                fragment.binding?.repeatTextView?.let {
                    it.setBottomText(appContext.resources.getString(R.string.generate_summary))
                    it.resetAnimation()
                }
            }
        }
        // Reported even when the binding is null; the last argument is true only for code 2.
        fragment.mViewModel.reportSummaryShow("convert", AudioConfig.getSupportRecordSummaryValue().value, st == 2)
    }
}
