/*
 * Implements the property interface by reading each key through OSDKCompatUtils.getFeatureProperty
 * with an empty-string default. The ColorOS version falls back to "V3.0.0", both as the lookup
 * default and when the lookup returns an empty string.
 */
package com.oplus.questionnaire.utils

import com.renlano.base.utils.OSDKCompatUtils

object PropertyCompatQ: PropertyCompat.IPropertyInterface {
    const val TAG = "PropertyCompatQ"

    private fun getProperty(key: String, default: String = ""): String {
        return OSDKCompatUtils.getFeatureProperty(key, default)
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
        val os = getProperty(PropertyCompat.PROPERTY_COLOROS_VERSION, "V3.0.0")
        return os.ifEmpty { "V3.0.0" }
    }

    override fun isLogEnable(): Boolean {
        val panic = getProperty(PropertyCompat.PROPERTY_LOG_PANIC)
        val enable = getProperty(PropertyCompat.PROPERTY_LOG_ENABLE)
        // Logging counts as enabled if either property equals "true" ignoring case; for example,
        // panic "TRUE" with enable "" yields true.
        return "true".equals(panic, true) || "true".equals(enable, true)
    }
}
