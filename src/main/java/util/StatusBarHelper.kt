package util

import android.content.res.Configuration
import com.renlano.base.BaseApplication

/**
 * Whether the status bar sits over a dark page, so its icons are drawn light.
 */
object StatusBarHelper {
    @JvmStatic
    fun isDarkStatusBar(): Boolean {
        val uiMode = BaseApplication.getAppContext().resources.configuration.uiMode
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
