package app.cloud2

import android.content.Context
import app.router.registry.ClassRegistry
import stitch.StitchManager

/**
 * Calls the cloud sync component ("CloudSync", com.milelia.cloudkit.api.CloudSyncApi) through the
 * router. When the component is not registered, every call answers off: false, 0 or nothing.
 */
class CloudSync {

    companion object {
        private const val COMPONENT = "CloudSync"

        /** Sync type 3 of CloudSyncApi: a recovery that scans the media database (as at app start). */
        private const val SYNC_TYPE_FULL = 3

        @JvmStatic
        fun isCloudSyncEnabled(): Boolean = ClassRegistry.find(COMPONENT) != null

        @JvmStatic
        fun isRegionSupportCloud(): Boolean = execute("action_region_support_cloud") as? Boolean ?: false

        @JvmStatic
        fun isSwitchSupported(): Boolean = execute("action_support_switch") as? Boolean ?: false

        /**
         * @return the switch state: 0 off, above 0 on; 0 too when the component is missing.
         */
        @JvmStatic
        fun querySwitchState(needRefresh: Boolean): Int =
            execute("action_query_cloud_switch_state", needRefresh) as? Int ?: 0

        /**
         * Opens sync (over Wi-Fi only) or closes it. Opening needs a signed-in account; closing
         * does not.
         */
        @JvmStatic
        fun setSyncSwitch(isOpen: Boolean): Boolean {
            val switchType = if (isOpen) 2 else 0
            return execute("action_set_sync_switch", switchType, isOpen) as? Boolean ?: false
        }

        @JvmStatic
        fun triggerBackUp(context: Context) {
            execute("TRIG_BACK_UP", context)
        }

        @JvmStatic
        fun triggerCloudSync(context: Context, syncType: Int) {
            execute("trigCloudSync", context, syncType)
        }

        /** After the recordings were compared with the media database. */
        @JvmStatic
        fun triggerMediaDbSync(context: Context) {
            execute("TRIG_MEDIA_DB_SYNC", context, SYNC_TYPE_FULL)
        }

        @JvmStatic
        fun stopSyncForLoginOut(context: Context, isDiffLoginUser: Boolean) {
            execute("STOP_SYNC_FOR_LOGIN_OUT", context, isDiffLoginUser)
        }

        @JvmStatic
        fun registerPushIfNeed(context: Context) {
            execute("action_register_push_if_need", context)
        }

        /**
         * Runs the component's action through the router; null when the component or the action is
         * missing or the call fails.
         */
        private fun execute(action: String, vararg args: Any?): Any? =
            StitchManager.execute<Any>(COMPONENT, action, *args)
    }
}
