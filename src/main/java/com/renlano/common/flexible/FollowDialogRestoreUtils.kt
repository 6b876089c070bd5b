/*
 * Posts a caller's restore callback onto a view, either at once or after 500 ms, keeping one
 * shared pending runnable. Each new request first removes the previous runnable from the given
 * view, and the runnable clears the shared field after it has run.
 */
package com.renlano.common.flexible

import android.view.View
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil

object FollowDialogRestoreUtils {
    private const val TAG = "FollowDialogRestoreUtils"
    private const val TIME_INTERVAL_500 = 500L
    private var mFollowDialogRunnable: Runnable? = null

    @JvmStatic
    fun followDialogRestore(view: View?, isDelay: Boolean, callBack: FollowRestoreCallBack?) {
        view?.removeCallbacks(mFollowDialogRunnable)
        mFollowDialogRunnable = Runnable {
            callBack?.restoreCallBack()
            DebugUtil.d(TAG, "restoreCallBack")
            releaseFollowDialogRunnable(view)
        }

        //small screen call run directly
        if (!isDelay || ScreenUtil.isSmallScreen(BaseApplication.getAppContext())) {
            DebugUtil.d(TAG, "post interval 0")
            view?.post(mFollowDialogRunnable)
        } else {
            DebugUtil.d(TAG, "post interval 500L")
            view?.postDelayed(mFollowDialogRunnable, TIME_INTERVAL_500)
        }
    }

    @JvmStatic
    fun releaseFollowDialogRunnable(view: View?) {
        view?.removeCallbacks(mFollowDialogRunnable)
        mFollowDialogRunnable = null
    }

}
