/*
 * A lifecycle observer that, on foldable devices, collects window layout info while the owner is
 * resumed. It turns each changed FoldingFeature into one of five integer screen states and sends
 * it to mOnScreenFoldStateChangeListener. onCreate starts the collection. The last
 * WindowLayoutInfo is cached so identical emissions are dropped. onDestroy unregisters the
 * observer and clears both the listener and the cache. With a null listener, states are still
 * worked out but go nowhere.
 */
package com.renlano.base.splitwindow

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class FoldingWindowObserver(activity: Activity) : DefaultLifecycleObserver {
    companion object {
        private const val TAG: String = "FoldingWindowObserver"

        //折叠屏窗口状态
        //裸机
        const val SCREEN_SMALL = 5

        //横向悬停
        const val SCREEN_HORIZONTAL_HOVER = 1

        //横向展开
        const val SCREEN_HORIZONTAL_EXPAND = 2

        //竖向悬停
        const val SCREEN_VERTICAL_HOVER = 3

        //竖向展开
        const val SCREEN_VERTICAL_EXPAND = 4
    }

    /**
     * Set by the caller and cleared in onDestroy, so it must be set again if the observer is
     * reused.
     */
    var mOnScreenFoldStateChangeListener: OnScreenFoldStateChangeListener? = null
    /**
     * Kept across pause and resume. When collection restarts and the flow re-emits an unchanged
     * layout, equality with this value stops a second delivery.
     */
    private var mLastWindowInfo: WindowLayoutInfo? = null
    val activity: Activity

    init {
        this.activity = activity
    }

    private fun setFoldingStateChangeObserver(owner: LifecycleOwner) {
        //非折叠屏设备不监听折叠状态
        if (!FeatureOption.getIsFoldFeature()) {
            // When FeatureOption reports no fold feature, no collection starts at all.
            return
        }
        owner.lifecycleScope.launch(Dispatchers.Main) {
            // repeatOnLifecycle starts collecting each time the owner reaches RESUMED and cancels
            // it when the owner drops below. The outer coroutine ends when lifecycleScope is
            // cancelled on destroy.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)
                    .catch {
                        DebugUtil.i(TAG, "setFoldingStateChangeObserver catch exception")
                    }.collect { newLayoutInfo ->
                        DebugUtil.i(
                            TAG,
                            "newLayoutInfo is ${mLastWindowInfo == newLayoutInfo} $newLayoutInfo"
                        )
                        if (mLastWindowInfo != newLayoutInfo) {
                            mLastWindowInfo = newLayoutInfo
                            layoutChange(mLastWindowInfo)
                        }
                    }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        setFoldingStateChangeObserver(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes this observer and drops the listener reference so the owner no longer holds it.
        owner.lifecycle.removeObserver(this)
        mOnScreenFoldStateChangeListener = null
        mLastWindowInfo = null
    }

    /**
     * For a null feature the safe call yields null, which is not HALF_OPENED, so the result is
     * false. The same holds for the two checks below.
     */
    private fun isTableTopPosture(foldFeature: FoldingFeature?): Boolean {
        return foldFeature?.state == FoldingFeature.State.HALF_OPENED
                && foldFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

    private fun isBookPosture(foldFeature: FoldingFeature?): Boolean {
        return foldFeature?.state == FoldingFeature.State.HALF_OPENED
                && foldFeature.orientation == FoldingFeature.Orientation.VERTICAL
    }

    /**
     * Matches a flat fold that does not split the content, whatever its orientation.
     */
    private fun isNotSeparating(foldFeature: FoldingFeature?): Boolean {
        return foldFeature?.state == FoldingFeature.State.FLAT
                && !foldFeature.isSeparating
    }

    internal fun layoutChange(layoutInfo: WindowLayoutInfo?) {
        // An empty feature list reports SCREEN_SMALL (5). A null layoutInfo fails this check and
        // skips the loop below, so nothing is reported.
        if (layoutInfo?.displayFeatures?.isEmpty() == true) {
            mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_SMALL)
            return
        }
        // Each FoldingFeature is reported on its own, so several folds give several callbacks.
        // Other display features are ignored, so a list holding none reports nothing.
        layoutInfo?.displayFeatures?.forEach { displayFeature ->
            if (displayFeature is FoldingFeature) {
                DebugUtil.i(
                    TAG,
                    "${activity.localClassName}-layoutChange: occlusionType=${displayFeature?.occlusionType},state=${displayFeature.state},orientation=${displayFeature.orientation}，isSeparating=${displayFeature.isSeparating},bounds=${displayFeature.bounds}"
                )
                // Example: HALF_OPENED with VERTICAL orientation fails this check, passes
                // isBookPosture and reports 3.
                if (isTableTopPosture(displayFeature)) {
                    mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_HORIZONTAL_HOVER)
                } else if (isBookPosture(displayFeature)) {
                    mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_VERTICAL_HOVER)
                } else if (isNotSeparating(displayFeature)) {
                    // FLAT and non-separating: HORIZONTAL reports 2, VERTICAL reports 4.
                    if (displayFeature.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                        mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(
                            SCREEN_HORIZONTAL_EXPAND
                        )
                    } else {
                        mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(
                            SCREEN_VERTICAL_EXPAND
                        )
                    }
                } else {
                    // Reached, for example, by a FLAT fold whose isSeparating is true, and no
                    // callback is made.
                    DebugUtil.e(TAG, " other state $displayFeature")
                }
            }
        }
    }

    /**
     * As a fun interface, the listener can be given as a lambda that takes the screen-state
     * integer.
     */
    fun interface OnScreenFoldStateChangeListener {
        fun onScreenFoldStateChanged(screenModel: Int)
    }
}
