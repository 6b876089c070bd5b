/*
 * Supplies the bottom button container as the layout while the convert page is active, otherwise
 * null.
 */
package app.playback

import android.view.View

class BottomLayoutProvider(private val fragment: PlaybackFragment) : () -> View? {
    override fun invoke(): View? {
        return if (fragment.convertFragment?.isConvertPageActive() == true) fragment.bottomButtonBinding.buttonContainer else null
    }
}
