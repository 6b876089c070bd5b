package bridge

import android.app.Activity
import android.content.Context
import stitch.StitchManager
import util.DimenUtil

/**
 * Calls into the "EditRecord" component (cutting a recording) through the router. Each call gives
 * false or null when the component is not there.
 */
object EditRecordGateway {

    /**
     * Read once on first use and cached.
     */
    private val enabled by lazy { DimenUtil.isSupported("EditRecord") }

    @JvmStatic
    fun isEditRecordActivity(context: Context?): Boolean {
        if (!enabled || context == null) return false
        return StitchManager.execute<Boolean>("EditRecord", "isEditRecordActivity", context) ?: false
    }

    @JvmStatic
    fun getEditRecordClass(): Class<out Activity>? {
        if (!enabled) return null
        @Suppress("UNCHECKED_CAST")
        return StitchManager.execute<Class<*>>("EditRecord", "getEditRecordActivityClass") as Class<out Activity>?
    }
}
