package decor

import android.view.Window
import androidx.core.view.WindowCompat

/**
 * Window calls of the screens that hold the playback pane: with false, the content is laid out
 * behind the system bars and takes their insets itself.
 */
object PlaybackFragmentApi {

    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    }
}
