/*
 * Tells whether an activity's current screen height in dp is below one of two fixed thresholds,
 * for split-screen playback layouts.
 */
package com.renlano.common.utils

import android.app.Activity

object LandScapeUtil {
    const val TAG = "LandScapeUtil"
    const val WINDOW_HEIGHT_560 = 560 //lasted 560dp
    private const val PLAY_WINDOW_HEIGHT_540 = 450 //lasted 450dp
    private const val PLAY_SMALL_WINDOW_HEIGHT = 280 //lasted 280dp
    const val EXTAR_LAST_IS_WINDOW_PAR = "last_is_windowparameter"//上一个界面是否已经判断横竖屏

    @JvmStatic
    private fun spitSmallWindowLessThanForPlay(activity: Activity?, windowHeight: Int): Boolean {
        // Strict comparison on the configuration's screenHeightDp, and a null activity gives
        // false. For example, a 270dp height is below both 280 and 450, while 300dp is below only
        // 450.
        return activity != null && activity.resources.configuration.screenHeightDp < windowHeight
    }

    /**
     * 分屏的时候高度<280
     */
    @JvmStatic
    fun spitSmallWindowLessThanForPlay280(activity: Activity?): Boolean {
        return spitSmallWindowLessThanForPlay(activity, PLAY_SMALL_WINDOW_HEIGHT)
    }

    /**
     * 分屏的时候高度<450
     */
    @JvmStatic
    fun spitWindowHeightLessThanForPlay450(activity: Activity?): Boolean {
        return spitSmallWindowLessThanForPlay(activity, PLAY_WINDOW_HEIGHT_540)
    }
}
