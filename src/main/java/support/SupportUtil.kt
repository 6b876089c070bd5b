package support

import android.content.Context
import android.os.Looper
import android.util.Log

/**
 * Whether the open-id provider app can answer (found and checked once by
 * CloudHelper.checkIdProviderPackages), the context its calls use, and the router's failure logs.
 */
object SupportUtil {
    @JvmField
    @Volatile
    var openIdChecked = false

    @JvmField
    @Volatile
    var openIdSupported = false

    /**
     * Ids are asked only after the check found the provider, and never on the main thread, where
     * the provider's answer would block.
     */
    @JvmStatic
    fun isOpenIdReady(): Boolean {
        if (!openIdChecked) {
            Log.e("OpenIdHelper", "1001")
            return false
        }
        if (!openIdSupported) {
            Log.e("OpenIdHelper", "1002")
            return false
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("OpenIdHelper", "1003")
            return false
        }
        return true
    }

    @JvmStatic
    fun toAppContext(context: Context): Context = context.applicationContext ?: context

    @JvmStatic
    fun logException(tag: String?, method: String?, e: Throwable?) {
        Log.e(tag, "$method error: ${e?.message}", e)
    }

    @JvmStatic
    fun logWarn(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "")
    }
}
