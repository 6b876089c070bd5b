/*
 * Exposes the device model, ROM, Android and ColorOS version strings and a log-enable flag as lazy
 * values. Each value is read through the shared interface implementation on first access and then
 * cached for the life of the object. The key constants are the system property names that
 * implementations pass to their lookups.
 */
package com.oplus.questionnaire.utils

object PropertyCompat {

    /**
     * The backing implementation is fixed to PropertyCompatR, and every value below delegates to
     * it.
     */
    internal val sOPlusPropertyInterface: IPropertyInterface by lazy {
            PropertyCompatR
    }

    @JvmStatic
    val sModel: String by lazy { sOPlusPropertyInterface.getModel() }

    @JvmStatic
    val sRomVersion: String by lazy { sOPlusPropertyInterface.getRomVersion() }

    @JvmStatic
    val sAndroidVersion: String by lazy { sOPlusPropertyInterface.getAndroidVersion() }

    @JvmStatic
    val sColorOSVersion: String by lazy { sOPlusPropertyInterface.getColorOSVersion() }

    /**
     * Only the first access queries the properties, so later changes to either log property are
     * not reflected here.
     */
    @JvmStatic
    val SLogEnable: Boolean by lazy { sOPlusPropertyInterface.isLogEnable() }

    interface IPropertyInterface {
        fun getModel(): String
        fun getRomVersion(): String
        fun getAndroidVersion(): String
        fun getColorOSVersion(): String
        fun isLogEnable(): Boolean
    }

    const val PROPERTY_MODEL = "ro.product.name"
    const val PROPERTY_ROM_VERSION = "ro.build.display.id"
    const val PROPERTY_ANDROID_VERSION = "ro.build.version.release"
    const val PROPERTY_COLOROS_VERSION = "ro.build.version.opporom"
    const val PROPERTY_LOG_PANIC = "persist.sys.assert.panic"
    const val PROPERTY_LOG_ENABLE = "persist.sys.assert.enable"
}
