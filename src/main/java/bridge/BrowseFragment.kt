package bridge

import android.content.Context
import stitch.StitchManager
import util.DimenUtil

/**
 * Asks the home component (key "HomeAction") whether a screen is its transparent start page.
 * Gives false when the component is not there.
 */
object BrowseFragment {

    /**
     * Read once on first use and cached.
     */
    private val enabled by lazy { DimenUtil.isSupported("HomeAction") }

    @JvmStatic
    fun isBrowseActivity(context: Context?): Boolean {
        if (!enabled || context == null) return false
        return StitchManager.execute<Boolean>("HomeAction", "isTransparentActivity", context) ?: false
    }
}
