/*
 * Callable that shows the fluid status bar on a foreground change, but only when fluid cloud is
 * supported.
 */
package app.renvorio

import android.content.Context
import app.bridge.SeedlingBridge
import com.renlano.base.BaseApplication

class ForegroundChangeAction(val isShow: Boolean) : () -> Unit {

    override fun invoke() {
        val appContext: Context = BaseApplication.getAppContext()
        if (SeedlingBridge.isSupportFluidCloud(appContext)) {
            // A false isShow does nothing, so this action never hides the bar.
            if (isShow) {
                FluidStatusBar.show(appContext, true, "foregroundChange")
            }
        }
    }
}
