/*
 * Implements the same interface, but routes each property lookup through a generic helper that can
 * swallow exceptions and logs every result. The ColorOS version is taken from
 * OplusBuild.VERSION.RELEASE instead of a property.
 */
package com.oplus.questionnaire.utils

import com.oplus.os.OplusBuild
import com.renlano.base.utils.OSDKCompatUtils

object PropertyCompatR : PropertyCompat.IPropertyInterface {
    const val TAG = "PropertyCompatR"

    /**
     * With staticOrDynamic true, exceptions from block propagate to the caller. With false, the
     * default that every caller here uses, any Exception is logged as a warning and default is
     * returned.
     */
    private fun <T> commonGetProperty(
        n: String,
        default: T,
        staticOrDynamic: Boolean = false,
        block: (String, T) -> T
    ): T {
        val v = if (staticOrDynamic) {
            block(n, default)
        } else {
            try {
                block(n, default)
            } catch (e: Exception) {
                Log.w(TAG, "getProperty failed: $n, ${e.message}")
                default
            }
        }

        // Runs for every lookup, including failed ones, where v is then equal to default.
        Log.d(TAG, "getProperty done: n=$n, v=$v, default=$default")
        return v
    }

    private fun getProperty(n: String, default: String = "", staticOrDynamic: Boolean = false): String {
        // The same default is passed to the feature lookup and used as the fallback on exception.
        return commonGetProperty(n, default, staticOrDynamic) { key, value ->
            OSDKCompatUtils.getFeatureProperty(key, value)
        }
    }

    override fun getModel(): String {
        return getProperty(PropertyCompat.PROPERTY_MODEL)
    }

    override fun getRomVersion(): String {
        return getProperty(PropertyCompat.PROPERTY_ROM_VERSION)
    }

    override fun getAndroidVersion(): String {
        return getProperty(PropertyCompat.PROPERTY_ANDROID_VERSION)
    }

    override fun getColorOSVersion(): String {
        // "V3.0.0" is used only when RELEASE is null; an empty RELEASE is returned as is, unlike
        // in PropertyCompatQ.
        return OplusBuild.VERSION.RELEASE ?: "V3.0.0"
    }

    override fun isLogEnable(): Boolean {
        val panic = getProperty(PropertyCompat.PROPERTY_LOG_PANIC)
        val enable = getProperty(PropertyCompat.PROPERTY_LOG_ENABLE)
        return "true".equals(panic, true) || "true".equals(enable, true)
    }
}
