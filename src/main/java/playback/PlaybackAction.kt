package playback

import android.content.Context
import stitch.StitchManager
import util.DimenUtil

/**
 * Calls into the "Playback" component through the router. Each call gives false or does nothing
 * when the component is not there.
 */
object PlaybackAction {

    /**
     * Read once on first use and cached.
     */
    private val enabled by lazy { DimenUtil.isSupported("Playback") }

    @JvmStatic
    fun isPlaybackActivity(context: Context?): Boolean {
        if (!enabled || context == null) return false
        return StitchManager.execute<Boolean>("Playback", "isPlaybackActivity", context) ?: false
    }

    @JvmStatic
    fun clearMuteCache(filePath: String?) {
        if (!enabled || filePath == null) return
        StitchManager.execute<Unit>("Playback", "clearMuteCache", filePath)
    }
}
