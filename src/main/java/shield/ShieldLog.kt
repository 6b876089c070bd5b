/*
 * Writes the shield's errors to the system log under one tag.
 */
package shield

import android.util.Log

object ShieldLog {
    @JvmField
    var debug = false

    @JvmStatic
    fun logError(msg: String?) {
        Log.e("AppPlatform.Shield", msg ?: "")
    }
}
