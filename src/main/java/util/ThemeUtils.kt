package util

import android.content.res.Configuration
import com.renlano.base.BaseApplication

/**
 * Whether the app shows its dark theme (the system is in night mode).
 */
object ThemeUtils {
    @JvmStatic
    fun isDarkMode(): Boolean {
        val uiMode = BaseApplication.getAppContext().resources.configuration.uiMode
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
