/*
 * Plays a haptic waveform effect through the linear motor vibrator service. It does so only on
 * Android U or later, on devices reporting the linear vibrator feature, and when the user's haptic
 * feedback setting is on. Each failed check returns early with a debug log, and any exception
 * while getting the service or vibrating is caught and logged.
 */
package com.renlano.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OSDKCompatUtils

object VibrateUtils {

    private const val FEATURE_LUXUNVIBRATOR_SUPPORT = "oplus.software.vibrator_luxunvibrator"

    /**
     * The feature lookup runs on first use and its result is cached for the life of the object.
     */
    private val sIsLineSupported: Boolean by lazy {
        OSDKCompatUtils.getFeatureOldCompat(FEATURE_LUXUNVIBRATOR_SUPPORT, false)
    }

    private const val TAG = "VibrateUtils"

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun vibrate(
        context: Context,
        effectType: Int = 50
    ) {

        if (!BaseUtil.isAndroidUOrLater()) {
            DebugUtil.d(TAG, "vibrate, os <U return")
            return
        }

        if (!sIsLineSupported) {
            DebugUtil.d(TAG, "vibrate, sIsLineSupported is false return")
            return
        }

        // Falls back to 1 when the setting is missing, so vibration goes ahead unless the user
        // turned haptic feedback off.
        val vibrateWhenTouch = Settings.System.getInt(
            context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1
        )
        if (vibrateWhenTouch != 1) {
            DebugUtil.d(TAG, "vibrate, vibrateWhenTouch != 1 return")
            return
        }

        runCatching {
            val vibrator = context
                .getSystemService("linearmotor") as? LinearmotorVibrator
            val waveformEffect = WaveformEffect.Builder()
                .setEffectType(effectType)
                .build()
            vibrator?.vibrate(waveformEffect)
            DebugUtil.d(TAG, "vibrate success")
        }.onFailure { error ->
            DebugUtil.d(TAG, "vibrate, error = $error")
        }
    }
}
