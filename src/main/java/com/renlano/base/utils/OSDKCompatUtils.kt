/*
 * Chooses, by Android version, between newer vendor wrapper APIs and older compat or platform APIs
 * for feature checks, system property reads, activity resumed and translucency state, and intent
 * flags. Android U and later take the wrapper path, and earlier releases take the native compat
 * classes or PackageManager. Every call sits inside try or runCatching, so failures are logged
 * through DebugUtil. A failing call then either returns the caller's default or does nothing, and
 * no exception reaches the caller.
 */
package com.renlano.base.utils

import android.app.Activity
import android.content.Intent
import com.oplus.compat.app.ActivityNative
import com.oplus.compat.os.SystemPropertiesNative
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.content.OplusIntent
import com.oplus.epona.Epona
import com.oplus.wrapper.os.SystemProperties
import com.renlano.base.BaseApplication
import intentcompat.IntentFlags
import rom.RomVersion

object OSDKCompatUtils {
    private const val TAG = "OSDKCompatUtils"

    /**
     * Any Throwable, errors as well as exceptions, is logged and turns into default, so default is
     * only the failure value and not what a missing feature returns.
     */
    @JvmStatic
    fun getFeatureConfig(featureName: String, default: Boolean = false): Boolean {
        return try {
            val result = if (BaseUtil.isAndroidUOrLater()) {
                OplusFeatureConfigManager.getInstance().hasFeature(featureName)
            } else if (BaseUtil.isAndroidROrLater()) {
                val isOplusRom = RomVersion.isOplusRom()
                // From R up to before U, the vendor feature manager is used only when the ROM
                // check passes; otherwise the standard PackageManager.hasSystemFeature is asked
                // through the context that Epona returns.
                if (isOplusRom) {
                    OplusFeatureConfigManager.getInstance().hasFeature(featureName)
                } else {
                    val version = RomVersion.ROM_CODE
                    val context = Epona.getContext()
                    val pm = context.packageManager
                    pm.hasSystemFeature(featureName)
                }
            } else {
                // Below R only the platform feature list is consulted, via the application
                // context's PackageManager.
                val pm = BaseApplication.getAppContext().packageManager
                pm.hasSystemFeature(featureName)
            }
            result
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "getFeatureConfig error: ", throwable)
            default
        }
    }

    /**
     * Like getFeatureConfig, but from R onward it always asks the vendor feature manager, with no
     * ROM check and no separate U branch.
     */
    @JvmStatic
    fun getFeatureOldCompat(featureName: String, default: Boolean = false): Boolean {
        return try {
            if (BaseUtil.isAndroidROrLater()) {
                OplusFeatureConfigManager.getInstance().hasFeature(featureName)
            } else {
                val pm = BaseApplication.getAppContext().packageManager
                pm.hasSystemFeature(featureName)
            }
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "getFeatureOldCompat error: ", throwable)
            default
        }
    }

    /**
     * Reads a system property through the wrapper class on U and later and through the native
     * compat class before that; on failure it logs and falls through to the literal returned at
     * the end.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getFeatureProperty(key: String) : String {
        try {
            return if (BaseUtil.isAndroidUOrLater()) {
                SystemProperties.get(key)
            } else {
                SystemPropertiesNative.get(key)
            }
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "getFeatureProperty error:", throwable)
        }
        return ""
    }

    /**
     * Both a null result and a thrown error yield def, so the caller always receives a non-null
     * string.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getFeatureProperty(key: String, def: String = "") : String {
        return try {
            if (BaseUtil.isAndroidUOrLater()) {
                SystemProperties.get(key, def) ?: def
            } else {
                SystemPropertiesNative.get(key, def) ?: def
            }
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "getFeatureProperty def error: ", throwable)
            def
        }
    }

    /**
     * Because errors return default, a false result can mean the state could not be read rather
     * than that the activity is paused.
     */
    @JvmStatic
    fun isResumed(activity: Activity, default: Boolean = false): Boolean {
        return try {
            if (BaseUtil.isAndroidUOrLater()) {
                com.oplus.wrapper.app.Activity(activity).isResumed
            } else {
                ActivityNative.isResumed(activity)
            }
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "isResumed error: ", throwable)
            default
        }
    }

    /**
     * On U and later the outcome arrives in the listener callback and is only logged; the older
     * path logs immediately after the call; any failure is logged and swallowed.
     */
    @JvmStatic
    fun setConvertToTranslucent(activity: Activity) {
        runCatching {
            if (BaseUtil.isAndroidUOrLater()) {
                com.oplus.wrapper.app.Activity(activity).convertToTranslucent(object :
                    com.oplus.wrapper.app.Activity.TranslucentConversionListener {
                    override fun onTranslucentConversionComplete(result: Boolean) {
                        DebugUtil.w(TAG, "new convertToTranslucent: $result")
                    }

                }, null)
            } else {
                ActivityNative.convertToTranslucent(activity) // old version
                DebugUtil.i(TAG, "old convertFromTranslucent")
            }
        }.onFailure {
            DebugUtil.e(TAG, "setConvertToTranslucent error: ", it)
        }
    }

    /**
     * Undoes setConvertToTranslucent; the info log at the end runs only when the conversion call
     * did not throw.
     */
    @JvmStatic
    fun setConvertFromTranslucent(activity: Activity) {
        runCatching {
            if (BaseUtil.isAndroidUOrLater()) {
                com.oplus.wrapper.app.Activity(activity).convertFromTranslucent()
            } else {
                ActivityNative.convertFromTranslucent(activity)
            }
            DebugUtil.i(TAG, "convertFromTranslucent")
        }.onFailure {
            DebugUtil.e(TAG, "setConvertFromTranslucent error: ", it)
        }
    }

    /**
     * Applies vendor intent flags through OplusIntent on U and later or IntentFlags before; errors
     * are logged and the intent is left as it is.
     */
    @JvmStatic
    fun setCompatFlags(intent: Intent, flags: Int) {
        runCatching {
            if (BaseUtil.isAndroidUOrLater()) {
                OplusIntent.setOplusFlags(intent, flags)
            } else {
                IntentFlags.setFlags(intent, flags)
            }
        }.onFailure {
            DebugUtil.e(TAG, "setCompatFlags error: ", it)
        }
    }
}
