/*
 * Decides whether a task bar is on screen and picks the navigation bar color to match.
 * isSupportTaskBar checks the OS version and a feature flag. isTaskBarShowing adds a small-screen
 * check and compares the caller's navigation height with a dimension limit. The color setter uses
 * that result to choose between a task bar color and a regular background color.
 */
package com.renlano.common.utils.taskbar

import android.app.Activity
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.StatusBarUtil
import com.renlano.common.R

object TaskBarUtil {

    private const val TAG = "TaskBarUtil"

    @JvmStatic
    fun isSupportTaskBar(): Boolean {
        return BaseUtil.isAndroidTOrLater() && FeatureOption.isTaskBarEnable(BaseApplication.getAppContext())
    }

    /**
     * @return true if the task bar is supported, the screen is not small and
     * the navigation height exceeds the task bar limit
     */
    @JvmStatic
    fun isTaskBarShowing(navigationHeight: Int, activity: Activity): Boolean {
        if (!isSupportTaskBar()) {
            DebugUtil.d(TAG, "not support task bar")
            return false
        }
        if (ScreenUtil.isSmallScreen(activity)) {
            return false
        }
        // The comparison is strict, so a height exactly equal to the limit returns false.
        if (navigationHeight > activity.resources.getDimensionPixelSize(R.dimen.navigation_gesture_taskbar_limit)) {
            DebugUtil.d(TAG, "taskbar showing navigationHeight=$navigationHeight")
            return true
        }
        return false
    }

    @JvmStatic
    fun setNavigationColorOnSupportTaskBar(
        navigationHeight: Int,
        activity: Activity?,
        color: Int? = null
    ) {
        // Passes no task bar color, so the default task bar color resource applies when the task
        // bar shows.
        setNavigationColorOnSupportTaskBar(navigationHeight, activity, color, null)
    }

    @JvmStatic
    fun setNavigationColorOnSupportTaskBar(
        navigationHeight: Int,
        activity: Activity?,
        color: Int? = null,
        taskBarColor: Int? = null
    ) {
        // A null activity or an unsupported device leaves the navigation bar color untouched.
        if (activity == null || !isSupportTaskBar()) {
            return
        }
        if (isTaskBarShowing(navigationHeight, activity)) {
            // Both color arguments are used like color resource ids, since their fallbacks are
            // R.color entries passed to the same call.
            StatusBarUtil.setNavigationBarColor(activity, taskBarColor ?: R.color.background_taskbar_navigation)
        } else {
            // not task bar
            StatusBarUtil.setNavigationBarColor(
                activity,
                color ?: com.renlano.base.R.color.common_background_color
            )
        }
    }
}
