/*
 * Reads system bar heights from framework dimension resources and styles the status and navigation
 * bars of dialogs and activities. Both styling methods make the status bar transparent and set a
 * navigation bar color. When the version code is 0 or at least 6, they then pick the bar icon
 * flags from night mode and the is_status_white boolean resource. The dialog variant reads the
 * version from RomVersionUtil and forces full-screen layout only when isDecor is true. The
 * activity variant reads it from the OS version helper and always forces full-screen layout.
 */
package com.renlano.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.version.COUIVersionUtil
import com.renlano.base.R

object StatusBarUtil {
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        // The dimension is looked up by name in the framework package; getIdentifier returns 0
        // when no such resource exists, so 0 is returned in place of a height.
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 获取状态栏高度
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Same lookup as the navigation bar height; 0 means the platform defines no such
        // dimension.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 弹框状态栏透明 并且黑色字体
     */
    @JvmStatic
    fun setDialogStatusBarTransparentAndBlackFont(context: Context, dialog: Dialog, isDecor: Boolean) {
        if (dialog.window == null) {
            return
        }
        val window = dialog.window
        var decorView: View? = null
        if (window != null) {
            decorView = window.decorView
        }
        if (isDecor && decorView != null) {
            // This is an assignment, not a bitwise OR: every flag set earlier on the decor view is
            // replaced, so the flags read below start from full-screen layout alone.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (window != null) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorBackground, 0)
        }
        val sdkVersion: Int
        // Null when the window has no decor view; the flags are then left untouched below.
        val currentVision = decorView?.systemUiVisibility
        sdkVersion = RomVersionUtil.getRomVersionCode()
        val isStatusWhite: Boolean = context.resources.getBoolean(R.bool.is_status_white)

        if (sdkVersion >= 6 || sdkVersion == 0) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val newUiFlags: Int? = if (COUIDarkModeUtil.isNightMode(dialog.context)) {
                // In night mode both light-bar flags are cleared, so the bar icons draw light on
                // the dark background.
                currentVision?.and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())?.and(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())//再清除掉两个标志
            } else {
                if (!isStatusWhite) {
                    // In day mode with dark status text, flags 0x400 left by the full-screen
                    // layout become 0x2400 once the light-status-bar bit is added.
                    currentVision?.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                } else {
                    // When is_status_white is true only layout stability is added; a
                    // light-status-bar bit already present is kept, not cleared.
                    currentVision?.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                }
            }
            if (newUiFlags != null && decorView != null) {
                decorView.systemUiVisibility = newUiFlags
            }
        }
    }

    /**
     * 设置导航栏颜色
     */
    @JvmStatic
    fun setNavigationBarColor(activity: Activity?, color: Int) {
        activity ?: return
        // color must be a color resource id, because it is resolved with ContextCompat.getColor
        // and not used directly as an ARGB value.
        activity.window.navigationBarColor = ContextCompat.getColor(activity, color)
    }

    /**
     * 状态栏黑色字体
     */
    @JvmStatic
    fun setStatusBarTransparentAndBlackFont(mActivity: Activity, @ColorRes colorId: Int = com.support.appcompat.R.color.coui_color_background) {
        val window = mActivity.window
        val decorView = mActivity.window.decorView
        // Unlike the dialog variant, full-screen layout is always forced here, replacing the decor
        // view's earlier flags.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        setNavigationBarColor(mActivity, colorId)
        val currentVision = decorView.systemUiVisibility
        val sdkVersion:Int
        sdkVersion = COUIVersionUtil.getOSVersionCode()
        val isStatusWhite = mActivity.resources.getBoolean(R.bool.is_status_white)
        if (sdkVersion >= 6 || sdkVersion == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val newUiFlags = if (COUIDarkModeUtil.isNightMode(mActivity)) {
                currentVision and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()//再清除掉两个标志
            } else {
                if (!isStatusWhite) {
                    currentVision or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    currentVision or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
            decorView.systemUiVisibility = newUiFlags
        }
    }
}
