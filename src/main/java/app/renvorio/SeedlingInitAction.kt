/*
 * Initialization action that sends StitchManager component requests to "SeedlingAction" to
 * register a support-change callback and, on fluid cloud devices, a result callback, then queries
 * system send-intent support.
 */
package app.renvorio

import app.bridge.SeedlingBridge
import com.renlano.base.BaseApplication
import stitch.ComponentRequest
import stitch.StitchManager
import util.LogUtil

object SeedlingInitAction : () -> Unit {

    override fun invoke() {
        // Without an application instance, nothing is registered.
        val application = BaseApplication.getApplication() ?: return
        val callback = RenvoRioChangeCallback
        if (SeedlingBridge.isEnabled()) {
            val request = ComponentRequest.Builder("SeedlingAction", "initSupportRenvoRioCallback")
                .param(application, callback)
                .build()
            StitchManager.execute<Unit>(request)
        }

        // This runs only when the first registration also ran and fluid cloud is supported.
        if (SeedlingBridge.isSupportFluidCloud(application) && SeedlingBridge.isEnabled()) {
            val request = ComponentRequest.Builder("SeedlingAction", "registerResultCallBack").build()
            StitchManager.execute<Unit>(request)
        }

        SeedlingBridge.isSupportSystemSendIntent(application)
    }

    /** Reports a change of the fluid card support state. */
    object RenvoRioChangeCallback : (Boolean?, Boolean) -> Unit {

        override fun invoke(old: Boolean?, newValue: Boolean) {
            // A null old value logs nothing; only a real flip, for example old true and new false,
            // logs an error.
            if (old != null && old != newValue) {
                LogUtil.error("SeedlingInitAction", "supportRenvoRioChanged")
            }
        }
    }
}
