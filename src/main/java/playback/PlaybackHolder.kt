package playback

import app.player.MediaPlayerController

/**
 * Holds the player of the playing screen in front, so the rest of the app reaches the one player
 * that is in use.
 */
class PlaybackHolder private constructor() {
    var player: MediaPlayerController? = null

    companion object {
        private val instance = PlaybackHolder()

        @JvmStatic
        fun getInstance(): PlaybackHolder = instance
    }
}
