/*
 * Filters repeated taps with two separate timestamps: isFastDoubleClick uses wall-clock time and a
 * caller-chosen window, isQuickClick uses elapsed realtime and a fixed 300 ms window.
 */
package com.renlano.base.utils

import android.os.SystemClock

object ClickUtils {
    private var slLastClickTime: Long = 0
    private var sLastClick: Long = 0
    const val DURATION_500: Long = 500
    const val DURATION_300: Long = 300

    @JvmStatic
    fun isFastDoubleClick(duration: Long = DURATION_500): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDuration = currentTime - slLastClickTime
        // With 500, a tap 200 ms later returns true; a gap of 0 ms or a negative gap resets the
        // timestamp instead, and rejected taps never move it.
        return if (timeDuration in 1 until duration) {
            //快速点击
            true
        } else {
            slLastClickTime = currentTime
            false
        }
    }

    @JvmStatic
    fun isQuickClick(): Boolean {
        val currentRealtime = SystemClock.elapsedRealtime()
        // Only accepted clicks update sLastClick, so rejected taps do not extend the window.
        return if (currentRealtime - sLastClick < DURATION_300) {
            true
        } else {
            sLastClick = currentRealtime
            false
        }
    }
}
