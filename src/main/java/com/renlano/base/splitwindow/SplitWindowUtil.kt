/*
 * Reads the activity's multi-window flag, fold state and current window size into a
 * SplitWindowParameter, which can be logged, stored in a saved-state Bundle or checked against
 * fixed height limits. The two public height checks share one private helper. That helper returns
 * true only when the activity is non-null, is in multi-window mode and its window is shorter than
 * the given height.
 */
package com.renlano.base.splitwindow

import android.app.Activity
import android.os.Bundle
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil

object SplitWindowUtil {
    /**
     * 最后一次的分屏模式参数列表的key
     */
    private const val EXTAR_LAST_IS_WINDOW_PAR = "last_is_windowparameter"

    /**
     * 调整播放控件的大小的可显示的分屏界面最小高度（DP）
     */
    private const val PLAY_SMALL_WINDOW_HEIGHT = 280

    /**
     * 调整播放控件的大小的可显示的分屏界面最小高度（DP）
     */
    private const val PLAY_WINDOW_HEIGHT_540 = 540

    /*
      *录音界面列表显示控件界面显示不全的最小分屏高度
      */
    private const val WINDOW_HEIGHT_560 = 560

    private const val TAG = "SplitWindowUtil"

    /**
     * Width and height come from the configuration's screenWidthDp and screenHeightDp, so they are
     * dp values for the current window rather than pixels. The built parameter is logged before it
     * is returned.
     */
    @JvmStatic
    fun getCurrentSplitWindowParameter(mActivity: Activity): ISplitWindChangeListener.SplitWindowParameter {
        val splitWindow = mActivity.isInMultiWindowMode
        val unFold = ScreenUtil.isUnFoldStatusWithMultiWindow(mActivity)
        val windowWidth = mActivity.resources.configuration.screenWidthDp
        val windowHeight = mActivity.resources.configuration.screenHeightDp
        return ISplitWindChangeListener.SplitWindowParameter(windowWidth, windowHeight, splitWindow, unFold).apply {
            DebugUtil.i(TAG, "getCurrentSplitWindowParameter $this")
        }
    }

    @JvmStatic
    fun putWindowParameterIntoSaveInstanceState(bundle: Bundle?, mActivity: Activity) {
        val curParam = getCurrentSplitWindowParameter(mActivity)
        // A null bundle stores nothing, but the parameter is still computed and logged.
        bundle?.putParcelable(
            EXTAR_LAST_IS_WINDOW_PAR,
            curParam
        )
        DebugUtil.i(TAG, "putWindowParameterIntoSaveInstanceState $curParam")
    }

    /**
     * 是否是小分屏底部展示小播放界面
     */
    @JvmStatic
    private fun spitSmallWindowLessThanForPlay(activity: Activity?, smallHeight: Int): Boolean {
        // Example: in multi-window mode with a windowHeight of 300, a limit of 280 gives false and
        // a limit of 540 gives true. Outside multi-window mode, both limits give false.
        var result = false
        activity?.let {
            if (activity.isInMultiWindowMode) {
                val windowParameter = getCurrentSplitWindowParameter(it)
                DebugUtil.e(TAG, "onLayoutChange windowParameter == ${windowParameter.windowHeight}")
                if (windowParameter.windowHeight < smallHeight) {
                    result = true
                }
            }
        }
        return result
    }

    /**
     *录音界面是否支持绘制
     * @param windowParam ISplitWindChangeListener.SplitWindowParameter
     * @return Boolean
     */
    @JvmStatic
    fun isEnoughLayoutWaveView(windowParam: ISplitWindChangeListener.SplitWindowParameter): Boolean {
        // 多窗且高度小于560时返回true
        return windowParam.splitWindow && windowParam.windowHeight < WINDOW_HEIGHT_560
    }

    @JvmStatic
    fun spitSmallWindowLessThanForPlay280(activity: Activity?): Boolean {
        return spitSmallWindowLessThanForPlay(activity, PLAY_SMALL_WINDOW_HEIGHT)
    }

    @JvmStatic
    fun spitWindowHeightLessThanForPlay540(activity: Activity?): Boolean {
        return spitSmallWindowLessThanForPlay(activity, PLAY_WINDOW_HEIGHT_540)
    }

}
