/*
 * After a flexible-window restore, reattaches the mark helper to the wave fragment's mark photo
 * layout.
 */
package app.playback

import com.renlano.common.flexible.FollowRestoreCallBack

class PlaybackRestoreCallback(private val fragment: PlaybackFragment) : FollowRestoreCallBack {
    override fun restoreCallBack() {
        fragment.run {
            markHelper?.attachView(getWaveFragment()?.bottomBinding?.layoutMarkPhoto)
        }
    }
}
