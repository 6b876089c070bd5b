/*
 * Holds a hook for adding share chooser anchor data to an intent, keyed by the constants below;
 * the method body only writes a debug log and leaves the intent as it is.
 */
package com.renlano.common.flexible

import android.content.Intent
import android.view.View
import com.renlano.base.utils.DebugUtil

object FollowHandDialogUtils {
    private const val TAG = "FollowHandDialogUtils"
    private const val START_CHOOSER_ANCHOR_WIDTH = "start_chooser_anchor_width"
    private const val START_CHOOSER_ANCHOR_HEIGHT = "start_chooser_anchor_height"
    private const val START_CHOOSER_ANCHOR_X = "start_chooser_anchor_x"
    private const val START_CHOOSER_ANCHOR_Y = "start_chooser_anchor_y"

    @JvmStatic
    fun addShareDialogAnchor(anchor: View?, intent: Intent) {
        DebugUtil.d(TAG, "addShareDialogAnchor: recorder not support follow")
    }
}
