/*
 * Launches activities with flexible window panel extras when the system supports them, and keeps a
 * panel activity's background and outside-touch handling in step with its configuration.
 * isAddOnSupportFollowPanel guards both launch methods and checkActivityClickOutOfBounds. When a
 * launch with extras throws, the same intent is started plainly. Inside a suitable panel, a touch
 * released outside the decor view returns to the browse task through ActivityTaskUtils.
 */
package com.renlano.common.flexible

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.os.OplusBuild
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.utils.ViewUtils.doOnLayoutChange

object FollowHandPanelUtils {
    private const val TAG = "FollowHandPanelUtils"
    /**
     * Thresholds for isAddOnSupportFollowPanel: major version equal with sub-version at least the
     * sub threshold, or major version above it.
     */
    private const val SUPPORT_FOLLOW_PANEL_ADDON_SDK_VERSION = 29
    private const val SUPPORT_FOLLOW_PANEL_ADDON_SDK_SUB_VERSION = 29

    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        // Any Throwable, including failures from the flexible window API, falls back to a plain
        // start without options.
        if (isAddOnSupportFollowPanel()) {
            try {
                val options = buildActivityOptions()
                val bundle = buildBundle()
                context.startActivity(
                    intent,
                    FlexibleWindowManager.getInstance().setExtraBundle(options, bundle)
                )
            } catch (e: Throwable) {
                DebugUtil.d("$TAG startActivity", e.message)
                context.startActivity(intent)
            }
        } else {
            context.startActivity(intent)
        }
    }



    @JvmStatic
    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
        // Same support check and fallback as startActivity, keeping the request code in both
        // paths.
        if (isAddOnSupportFollowPanel()) {
            try {
                val options = buildActivityOptions()
                val bundle = buildBundle()
                fragment.startActivityForResult(
                    intent,
                    requestCode,
                    FlexibleWindowManager.getInstance().setExtraBundle(options, bundle)
                )
            } catch (e: Throwable) {
                DebugUtil.d("$TAG startActivityForResult", e.message)
                fragment.startActivityForResult(intent, requestCode)
            }
        } else {
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun dealClickOutOfBounds(activity: Activity) {
        // Turns off the default finish on outside touch so only the listener below reacts to it.
        activity.setFinishOnTouchOutside(false)
        val decorView: View = activity.window.decorView
        decorView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (isOutOfBounds(activity, event)) {
                    backToBrowseFileActivity(activity)
                }
            }
            // Returning false leaves the event unconsumed, so normal touch handling still runs.
            false
        }
    }

    /**
     * 监测触屏位置是否处于decorView范围之外（含触摸容差）
     */
    private fun isOutOfBounds(activity: Activity, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y: Int = event.y.toInt()
        val slop: Int = ViewConfiguration.get(activity).scaledWindowTouchSlop
        val decorView: View = activity.window.decorView
        // Example: width 1000 and slop 16 make x = 1017 out, while x = 1010 and x = -10 are in.
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }

    /**
     * 回到原始activity中
     */
    @JvmStatic
    fun backToBrowseFileActivity(activity: Activity) {
        // Passes only this activity's task id; ActivityTaskUtils decides where to go.
        ActivityTaskUtils.backToBrowse(activity.getTaskId())
    }

    private fun buildActivityOptions(): ActivityOptions {
        return ActivityOptions.makeBasic()
    }

    private fun buildBundle(): Bundle {
        val bundle = Bundle()
        // Extras attached through setExtraBundle; the position value is 2 for right-to-left
        // languages and 1 otherwise.
        bundle.putBoolean("androidx.activity.StartFlexibleActivity", true)
        bundle.putBoolean(
            "androidx.activity.FlexibleDescendant",
            false
        )
        bundle.putInt(
            "androidx.activity.FlexiblePosition",
            if (BaseApplication.sIsRTLanguage) 2 else 1
        )
        return bundle
    }

    /**
     * 判断系统版本是否支持加入跟手面板
     *
     * @return 支持返回true,不支持返回false
     */
    @JvmStatic
    fun isAddOnSupportFollowPanel(): Boolean {
        var isSupportFollowPanel = false
        try {
            // Below Android R the answer is false without reading the vendor version fields.
            if (!BaseUtil.isAndroidROrLater()) {
                DebugUtil.i(TAG, "not support follow  below R")
                return false
            }
            val versionCode = OplusBuild.VERSION.SDK_VERSION
            val subVersionCode: Int = OplusBuild.VERSION.SDK_SUB_VERSION
            DebugUtil.d(
                TAG,
                "SDK_VERSION = $versionCode, SDK_SUB_VERSION = $subVersionCode"
            )
            // Examples: version 29 with sub-version 28 gives false, 29 with 29 gives true, 30 with
            // any sub-version gives true.
            isSupportFollowPanel =
                (versionCode == SUPPORT_FOLLOW_PANEL_ADDON_SDK_VERSION
                        && subVersionCode >= SUPPORT_FOLLOW_PANEL_ADDON_SDK_SUB_VERSION
                        || versionCode > SUPPORT_FOLLOW_PANEL_ADDON_SDK_VERSION)
        } catch (e: Throwable) {
            // Any Throwable while reading the version fields yields false.
            return false
        }
        return isSupportFollowPanel
    }

    /**
     * 跟手面板
     * 判断当前配置是否在适配范围内
     * 在适配范围内返回true，否则返回false
     */
    @JvmStatic
    fun isFlexibleActivitySuitable(config: Configuration): Boolean {
        // Failures from the flexible window manager are logged and reported as not suitable.
        try {
            val isSuitable: Boolean = FlexibleWindowManager.isFlexibleActivitySuitable(config)
            DebugUtil.d(TAG, "isFlexibleActivitySuitable == $isSuitable")
            return isSuitable
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "isFlexibleActivitySuitable error == " + e.message)
        }
        return false
    }

    @JvmStatic
    fun checkActivityClickOutOfBounds(activity: Activity, rootView: View?) {
        // 不支持跟手面板
        if (!isAddOnSupportFollowPanel()) {
            return
        }
        // A null root view means nothing is registered.
        if (null != rootView) {
            // Recomputed in the doOnLayoutChange callback with the current configuration, so a
            // window that leaves the suitable range loses the touch listener and gets the common
            // background again.
            rootView.doOnLayoutChange { _, _, _ ->
                val decorView: View = activity.getWindow().getDecorView()
                // Toolbar and app bar may be absent from this layout; the safe calls skip them.
                val toolbar =
                    rootView.findViewById<View>(com.support.appcompat.R.id.toolbar)
                val appbarLayout =
                    rootView.findViewById<View>(com.support.list.R.id.appbar_layout)
                val config: Configuration = activity.getResources().getConfiguration()
                if (isFlexibleActivitySuitable(config)) {
                    dealClickOutOfBounds(activity)
                    decorView.setBackgroundResource(R.color.common_follow_panel_background)
                    toolbar?.setBackgroundResource(R.color.common_follow_panel_background)
                    appbarLayout?.setBackgroundResource(R.color.common_follow_panel_background)
                } else {
                    decorView.setOnTouchListener(null)
                    decorView.setBackgroundResource(com.renlano.base.R.color.common_background_color)
                    toolbar?.setBackgroundResource(com.renlano.base.R.color.common_background_color)
                    appbarLayout?.setBackgroundResource(com.renlano.base.R.color.common_background_color)
                }
            }
        }
    }
}
