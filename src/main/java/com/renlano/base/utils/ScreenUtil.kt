/*
 * Sorts windows into size classes and reports screen, window and status bar dimensions and the
 * fold state. Size classes come from Configuration.screenWidthDp. Pixel widths use
 * WindowManager.currentWindowMetrics on R and later and fall back to the application context's
 * display metrics otherwise. Fold state comes from the responsive UI config or from a
 * Settings.Global value. Several methods fall back to the application context when they are not
 * given a context or configuration.
 */
package com.renlano.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.BaseApplication

object ScreenUtil {
    private const val TAG = "ScreenUtil"

    /**
     * Values of the global folding-mode setting; only FOLD_STATUS_UNFOLD is compared, and -1 also
     * serves as the default when the setting is absent.
     */
    const val FOLD_STATUS_UNSUPPORT = -1
    const val FOLD_STATUS_FOLD = 0
    const val FOLD_STATUS_UNFOLD = 1

    /**
     * Read through Settings.Global.getInt in isUnFoldStatusWithMultiWindow.
     */
    const val FOLD_SYSTEM_PROPERTIES_NAME = "oplus_system_folding_mode"

    /**
     * Width breakpoints in dp: below 600 is SMALL, 600 to 839 is MIDDLE, and 840 or more is LARGE.
     */
    private const val MIN_WIDTH_MIDDLE_WINDOW = 600
    private const val MIN_WIDTH_LARGE_WINDOW = 840

    /**
     * 通过屏幕尺寸判断是否是小屏模式
     */
    @JvmStatic
    fun isSmallScreen(context: Context?): Boolean {
        // A null context falls back to the application context, whose configuration reflects the
        // application rather than a particular window.
        val configuration = (context ?: BaseApplication.getAppContext()).resources.configuration
        return getWindowType(configuration) == WindowType.SMALL
    }

    /**
     * 获取当前window类型
     */
    @JvmStatic
    fun getWindowType(configuration: Configuration? = null): WindowType {
        val conf =
            configuration ?: BaseApplication.getAppContext().resources.configuration
        val wdp = conf.screenWidthDp
        DebugUtil.d(TAG, "getWindowType wdp=$wdp, height=${conf.screenHeightDp}")
        // Example: screenWidthDp 700 is not below 600 but is below 840, so MIDDLE; exactly 840
        // gives LARGE.
        return if (wdp < MIN_WIDTH_MIDDLE_WINDOW) {
            WindowType.SMALL
        } else if (wdp < MIN_WIDTH_LARGE_WINDOW) {
            WindowType.MIDDLE
        } else {
            WindowType.LARGE
        }
    }

    /**
     * On R and later this returns the current window bounds from the application context's
     * WindowManager, and the activity is not consulted; before R it builds a rect from the display
     * size plus the navigation bar height.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getRealBounds(activity: Activity): Rect {
        val r = Rect()
        val windowService = BaseApplication.getAppContext().getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        if (BaseUtil.isAndroidROrLater()) {
            //适用于android R以上版本
            val metrics = windowService.currentWindowMetrics
            //获取窗口宽度信息
            val bounds = metrics.bounds
            r.set(bounds)
        } else {
            val resources = activity.resources
            //获取虚拟导航栏在屏幕上的高度
            val navigationBarHeightIdentifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            var navigationBarHeight = -1
            //导航栏存在，获取高度
            if (navigationBarHeightIdentifier > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightIdentifier)
            }
            //加上虚拟导航栏所占高度
            r.set(Rect(0, 0, screenWidth, screenHeight + navigationBarHeight))
        }
        DebugUtil.d(TAG, "getRealBounds: rect=$r")
        return r
    }

    /**
     * getRealMetrics reports the full display including system decorations; the getMetrics
     * fallback for versions before JELLY_BEAN_MR1 reports the size available to the app.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getRealHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        if (BaseUtil.isAndroidJELLY_BEAN_MR1OrLater()) {
            display.getRealMetrics(metrics)
        } else {
            display.getMetrics(metrics)
        }
        return metrics.heightPixels
    }

    /**
     * Pixel size from the application context's display metrics; yields 0 when resources or
     * metrics are null, and serves as the fallback for the real-width methods below.
     */
    @JvmStatic
    val screenWidth: Int
        get() = BaseApplication.getAppContext().resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    val screenHeight: Int
        get() = BaseApplication.getAppContext().resources?.displayMetrics?.heightPixels ?: 0

    /**
     * Reads the framework status_bar_height dimen; returns 0 when that resource is not found.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val statusBarHeightIdentifier =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (statusBarHeightIdentifier > 0) {
            context.resources.getDimensionPixelSize(statusBarHeightIdentifier)
        } else 0
    }

    /**
     * Insets are read ignoring visibility, so a hidden status bar still reports its size; the
     * largest of the four sides wins, so left 0, top 96, right 0, bottom 0 gives 96.
     */
    @JvmStatic
    fun getStatusBarInsetsHeight(context: Context): Int {
        // Returns -1 on any Throwable, so callers should treat negative values as unknown.
        return try {
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = manager.currentWindowMetrics
            val insetsSys = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars())
            DebugUtil.i(
                TAG, "getStatusBarInsetsHeight "
                        + "left: " + insetsSys.left
                        + ", top " + insetsSys.top
                        + ", rigtht " + insetsSys.right
                        + ", bottom " + insetsSys.bottom
            )
            // 取四个方向中最大的inset作为状态栏高度
            Math.max(Math.max(insetsSys.left, insetsSys.top), Math.max(insetsSys.right, insetsSys.bottom))
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "getStatusBarInsetsHeight error", e)
            -1
        }
    }

    /**
     * Starts from screenWidth and on R and later replaces it with the window width minus the left
     * and right system bar insets; example: bounds width 2400, left 0, right 132 gives 2268; any
     * error keeps the fallback.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getRealScreenWidth(): Int {
        var screenWidth = ScreenUtil.screenWidth
        if (BaseUtil.isAndroidROrLater()) {
            try {
                //适用于android R以上版本
                val manager = BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = manager.currentWindowMetrics
                //获取窗口的宽高信息
                val bounds = metrics.bounds
                val boundsWidth = Math.abs(bounds.right - bounds.left)
                DebugUtil.i(TAG, "getRealScreenWidth: boundsWidth=$boundsWidth")
                val insetsSys = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                DebugUtil.i(
                    TAG, "===>insetsSys left: " + insetsSys.left
                            + ", top " + insetsSys.top
                            + ", rigtht " + insetsSys.right
                            + ", bottom " + insetsSys.bottom
                )
                //去除系统栏所占宽度
                screenWidth = boundsWidth - insetsSys.right - insetsSys.left
            } catch (e: Throwable) {
                DebugUtil.e(TAG, "getRealScreenWidth error:", e)
            }
        }
        DebugUtil.s(TAG, "getRealScreenWidth, realScreenWidth:$screenWidth")
        return screenWidth
    }

    /**
     * Same as getRealScreenWidth but keeps the system bar insets, so on R and later it is the full
     * window bounds width.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getRealScreenWidthContainSystemBars(): Int {
        var screenWidth = ScreenUtil.screenWidth
        if (BaseUtil.isAndroidROrLater()) {
            try {
                //适用于android R以上版本
                val windowService = BaseApplication.getAppContext().getSystemService(Activity.WINDOW_SERVICE)
                val metrics = (windowService as WindowManager).currentWindowMetrics
                //获取窗口的宽高信息
                val bounds = metrics.bounds
                val boundsWidth = Math.abs(bounds.right - bounds.left)
                screenWidth = boundsWidth
            } catch (e: Throwable) {
                DebugUtil.e(TAG, "getRealScreenWidthContainSystemBars error:", e)
            }
        }
        DebugUtil.s(TAG, "getRealScreenWidthContainSystemBars, realScreenWidth:$screenWidth")
        return screenWidth
    }

    /**
     * 是否展开状态
     */
    @JvmStatic
    fun isUnFoldStatus(context: Context): Boolean {
        // True only when the responsive UI config reports UNFOLD; a null or any other status
        // counts as not unfolded.
        val config = ResponsiveUIConfig.getDefault(context)
        DebugUtil.i(TAG, "getUiStatus: ${config.uiStatus.value}")
        if (config.uiStatus.value == UIConfig.Status.UNFOLD) {
            DebugUtil.i(TAG, "isUnFoldStatus: true")
            return true
        }
        DebugUtil.i(TAG, "isUnFoldStatus: false")
        return false
    }

    /**
     * 展开竖屏状态
     */
    @JvmStatic
    fun isUnFoldPortraitStatus(context: Context): Boolean {
        val config = ResponsiveUIConfig.getDefault(context)
        // The unfold check here uses the global folding setting, not the uiStatus used by
        // isUnFoldStatus, and only then looks at the config's orientation.
        if (isUnFoldStatusWithMultiWindow(context)) {
            val uiOrientation: Int? = config.uiOrientation.value
            // A null orientation from the config is treated as not portrait.
            if (uiOrientation != null && uiOrientation == Configuration.ORIENTATION_PORTRAIT) {
                DebugUtil.i(TAG, "isUnFoldPortraitStatus: true")
                return true
            }
        }
        DebugUtil.i(TAG, "isUnFoldPortraitStatus: false")
        return false
    }

    /**
     * 窗口是否是展开状态（包括容器展开， 小窗展开）
     */
    @JvmStatic
    fun isUnFoldStatusWithMultiWindow(context: Context): Boolean {
        var isUnfold = false
        // Stays -1 when the settings read throws, and -1 is also the default for an absent key, so
        // both cases end up as not unfolded.
        var oplusSystemFoldingMode = -1
        try {
            oplusSystemFoldingMode = Settings.Global.getInt(context.contentResolver,
                FOLD_SYSTEM_PROPERTIES_NAME, -1)
            DebugUtil.i(TAG, " isUnFoldStatusWithMultiWindow $oplusSystemFoldingMode")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "setDefaultDisplay error,e:" + e.message)
        }
        isUnfold = oplusSystemFoldingMode == FOLD_STATUS_UNFOLD
        DebugUtil.w(TAG, " isUnFoldStatusWithMultiWindow isUnfold : $isUnfold")
        return isUnfold
    }

    /**
     * 根据展开竖屏和小窗状态判断是否需要将WindowFit属性设置为false
     */
    @JvmStatic
    fun checkNeedSetFitWindowsFalse(activity: Activity): Boolean {
        // True when the window is unfolded in portrait or the activity is in multi-window mode.
        val isFoldPortrait = isUnFoldPortraitStatus(activity)
        val isInMultiWindow = activity.isInMultiWindowMode
        return isFoldPortrait || isInMultiWindow
    }

    /**
     * getDimension returns pixels scaled for the current density, and toInt truncates, so 10.8 px
     * becomes 10.
     */
    @JvmStatic
    fun getDiValue(resId: Int): Int {
        return BaseApplication.getAppContext().resources.getDimension(resId).toInt()
    }

    /**
     * True for SMALL and MIDDLE, using the application context's configuration because none is
     * passed.
     */
    @JvmStatic
    fun isBelowMiddleScreen(): Boolean {
        return getWindowType() != WindowType.LARGE
    }

}
