package playback

import util.DimenUtil

/**
 * Whether the playback module is there, that is, registered with the router under "Playback".
 */
object PlaybackApi {

    /**
     * Read once on first use and cached for the life of the process.
     */
    private val supported by lazy { DimenUtil.isSupported("Playback") }

    fun isSupported(): Boolean = supported
}
