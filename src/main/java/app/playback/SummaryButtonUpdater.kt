/*
 * Maps a summary status code onto both the regular and compact bottom buttons and keeps them in
 * step. Each button gets the same label and the same loading state. Strings come from the
 * application context, not the fragment.
 */
package app.playback

import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.common.R

internal class SummaryButtonUpdater(
    private val fragment: PlaybackFragment
) : (Int?) -> Unit {

    override operator fun invoke(status: Int?) {
        val context: Context = BaseApplication.getAppContext()
        // Status 2 shows the view label with loading stopped, and 1 shows the generating label
        // with loading started. Any other value, null included, shows the generate label with
        // loading stopped.
        when (status) {
            2 -> {
                context.resources.getString(R.string.view_summary).apply {
                    fragment.bottomButtonBinding.bottomButton.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButtonCompact.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButton.stopLoading()
                    fragment.bottomButtonBinding.bottomButtonCompact.stopLoading()
                }
            }
            1 -> {
                context.resources.getString(R.string.summary_generating).apply {
                    fragment.bottomButtonBinding.bottomButton.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButtonCompact.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButton.startLoading()
                    fragment.bottomButtonBinding.bottomButtonCompact.startLoading()
                }
            }
            else -> {
                context.resources.getString(R.string.generate_summary).apply {
                    fragment.bottomButtonBinding.bottomButton.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButtonCompact.setBottomText(this)
                    fragment.bottomButtonBinding.bottomButton.stopLoading()
                    fragment.bottomButtonBinding.bottomButtonCompact.stopLoading()
                }
            }
        }
    }
}
