package ctalog

import android.util.Log

/**
 * The log of the network-consent (CTA) check.
 */
object CtaLogUtil {
    private const val TAG = "CtaLog"

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }
}
