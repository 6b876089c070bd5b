/*
 * Makes an activity's status bar transparent with content laid out beneath it and paints the
 * navigation bar in the app background color. On qualifying COUI OS versions, it then chooses the
 * system bar icon style from night mode and a resource flag. It also exposes the status bar height
 * through the COUI panel utility.
 */
package com.oplus.questionnaire.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils
import com.garberex.appcompat.version.COUIVersionUtil
import com.oplus.questionnaire.R

/**
 * Status bar tools
 */
object StatusBarUtil {

    /**
     * Set status bar transparent and black font
     *
     * @param mActivity activity handler
     */
    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun setStatusBarTransparentAndBlackFont(mActivity: Activity) {
        val background: Int = R.color.color_background
        val window: Window = mActivity.window
        val view: View = mActivity.window.decorView
        // Plain assignment replaces any existing flags with LAYOUT_FULLSCREEN alone, and the later
        // flag changes start from this value.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        // The colour is resolved from R.color.color_background through the activity's resources.
        setNavigationBarColor(mActivity, mActivity.resources.getColor(background))
        var systemUiVisibility = view.systemUiVisibility
        val osVersion: Int = COUIVersionUtil.getOSVersionCode()
        val isBackgroundWhite: Boolean = (mActivity.resources.getBoolean(R.bool.is_status_white))
        // Runs for version codes of 6 or higher and for 0; codes 1 to 5 skip the block, so the
        // icon flags are left untouched.
        if (osVersion >= 6 || osVersion == 0) {
            // Android applies the statusBarColor and navigationBarColor set above only while this
            // flag is present.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Night mode clears the light status and navigation bar flags
            systemUiVisibility = if (COUIDarkModeUtil.isNightMode(mActivity)) {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else {
                // A false is_status_white requests dark status bar icons. A true value only adds
                // LAYOUT_STABLE, which leaves the icons in their default light style.
                if (!isBackgroundWhite) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
            // The flags are written back only inside this branch.
            view.systemUiVisibility = systemUiVisibility
        }
    }

    private fun setNavigationBarColor(activity: Activity?, color: Int) {
        // A null activity makes this a no-op.
        if (activity == null) {
            return
        }
        val window = activity.window
        window.navigationBarColor = color
    }

    /**
     * Returns the status bar height in pixels.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Delegates to the COUI utility, which accounts for multi-window panels.
        return COUIPanelMultiWindowUtils.getStatusBarHeight(context)
    }
}
