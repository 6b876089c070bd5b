/*
 * Keeps one process-wide record of whether the capsule is shown and asks SeedlingBridge to show or
 * hide it. Each show puts the same runnable on the main-thread handler for one hour later. That
 * runnable forces another show, so the capsule keeps refreshing every hour until dismiss clears
 * the handler.
 */
package app.renvorio

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bridge.SeedlingBridge
import app.recorder.api.RecorderFacade
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 *
 * 胶囊条功能
 *
 */
object SeedlingStatusBar {
    val TAG = "SeedlingStatusBar"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    var isShowing = false

    var currentData: SeedlingDataInfo? = null

    fun getHandler(): Handler {
        return mainHandler
    }

    /**
     * @param force 是否强制隐藏
     * @param from 隐藏的来源
     */
    fun dismiss(context: Context, force: Boolean, from: String) {
        DebugUtil.d(TAG, "seedlingStatusBar dismiss, forceDismiss = $force, from = $from, isShowing = $isShowing", true)
        // A forced dismiss hides the capsule even when the flag already says it is hidden.
        if (force || isShowing) {
            isShowing = false
            SeedlingBridge.hideSeedlingStatusBar(force, null)
            // This drops every pending message on the handler, including showRunnable, which stops
            // the hourly loop.
            getHandler().removeCallbacksAndMessages(null)
        }
    }

    fun show(context: Context, forceShow: Boolean, from: String) {
        DebugUtil.d(TAG, "seedlingStatusBar show, forceShow = $forceShow, isShowing = $isShowing, from = $from", true)
        if (forceShow || !isShowing) {
            isShowing = true
            SeedlingBridge.showSeedlingStatusBar(null, null)
            // 1 h后强制重新显示
            getHandler().removeCallbacks(showRunnable)
            // The earlier removal keeps at most one pending re-show. 3600000 ms is one hour.
            getHandler().postDelayed(showRunnable, 3600000)
        }
    }

    val showRunnable: Runnable by lazy {
        Runnable {
            // If no application is available, nothing is shown and nothing is rescheduled, so the
            // loop ends.
            BaseApplication.getApplication()?.let {
                DebugUtil.d(TAG, "showRunnable, from = showRunnable", true)
                show(it, true, "showRunnable")
            }
        }
    }

    @JvmStatic
    fun createDefaultData(): SeedlingDataInfo {
        // Only curTime is filled in; the other fields keep their defaults.
        return SeedlingDataInfo(RecorderFacade.getAmplitudeCurrentTime())
    }
}
