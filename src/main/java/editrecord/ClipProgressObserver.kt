/*
 * Mirrors clip progress into the progress bar and title of the fragment's alert dialog; nothing
 * happens when no dialog is set.
 */
package editrecord

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.RtlUtils
import com.support.appcompat.R

class ClipProgressObserver(private val fragment: EditRecordFragment) : Function1<Int, Unit> {
    override fun invoke(progress: Int) {
        fragment.alertDialog?.apply {
            findViewById<COUIHorizontalProgressBar>(R.id.progress)?.progress = progress
            setTitle(progress?.let { showProgress ->
                val value = "$showProgress%"
                // For right-to-left languages the percent text first passes through RtlUtils.
                val showValue = if (BaseApplication.sIsRTLanguage) {
                    RtlUtils.addDirectionSymbolForRtl(value).toString()
                } else {
                    value
                }
                val tip = BaseApplication.getAppContext().resources
                    .getString(com.renlano.common.R.string.record_clipping)
                // For progress 42 the text "42%" fills the placeholder of the record_clipping
                // string.
                String.format(tip, showValue)
            })
        }
    }
}
