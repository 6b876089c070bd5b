package app.cloud2

import android.content.Context
import app.router.registry.ClassRegistry
import stitch.StitchManager

/**
 * Calls the cloud offline tip component ("CloudOffLineAction", com.milelia.cloudkit.api.CloudOffLineApi)
 * through the router. When the component is not registered, the tip is off and calls do nothing.
 */
object CloudOfflineAction {
    private const val COMPONENT = "CloudOffLineAction"

    @JvmField
    val instance = this

    @JvmStatic
    fun isOfflineEnabled(): Boolean = ClassRegistry.find(COMPONENT) != null

    /** Opens the cloud sync page, where the offline notice is. */
    @JvmStatic
    fun jumpToOfflineNotice(context: Context) {
        StitchManager.execute<Any>(COMPONENT, "jumpToCloudOfflineNotice", context)
    }
}
