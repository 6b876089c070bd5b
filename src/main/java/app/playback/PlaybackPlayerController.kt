/*
 * Media player controller for the playback screen that logs a play-state event on continue and on
 * pause. Before applying a new mode it posts a release unless handleAacSeekError(mode) returns
 * true.
 */
package app.playback

import app.player.MediaPlayerController
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.BuryingPoint

class PlaybackPlayerController(callback: PlayerHelperBasicCallback) : MediaPlayerController(callback) {
    private val tag = "PlaybackPlayerController"
    override fun getLogTag() = tag

    override fun setMode(mode: Int) {
        if (!handleAacSeekError(mode))postRelease()
        super.setMode(mode)
    }

    override fun continuePlay() {
        super.continuePlay()
        BuryingPoint.addRecordPlayState("2")
    }

    override fun pausePlay() {
        super.pausePlay()
        BuryingPoint.addRecordPlayState("3")
    }
}
