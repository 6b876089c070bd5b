/*
 * Stores the user's network consent for feedback as an int preference and shows the dialog that
 * asks for it. hasGetInternetPermission treats only the value 1 as consent, so a missing
 * preference (default 0) and a stored denial both read as not granted. The dialog reports every
 * outcome through one listener: the positive button gives true, while the negative button and
 * cancelling give false.
 */
package com.oplus.recorder.feedback

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.StorageManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils

object FeedPermissionUtils {
    private const val TAG = "FeedPermissionUtils"
    private const val KEY_STORAGE_FEEDBACK_NET = "storage_switch_feedback_net"

    @JvmStatic
    fun hasGetInternetPermission(context: Context): Boolean {
        return StorageManager.getIntPref(context, KEY_STORAGE_FEEDBACK_NET, 0) == 1
    }

    @JvmStatic
    fun setInternetPermission(context: Context, value: Int) {
        StorageManager.setIntPref(context, KEY_STORAGE_FEEDBACK_NET, value)
    }

    interface FeedPermissionDialogListener {
        fun onClick(allow: Boolean)
    }

    @JvmStatic
    fun showFeedInternetPermissionDialog(activity: Activity, listener: FeedPermissionDialogListener) : AlertDialog {
        val dialog = COUIAlertDialogBuilder(activity)
            .setTitle(
                activity.resources.getString(
                    com.oplus.recorder.questionnaire.R.string.privacy_policy_helpe_notice_title, activity.resources.getString(
                        com.renlano.common.R.string.app_name_main)))
            .setMessage(activity.getString(com.oplus.recorder.questionnaire.R.string.privacy_policy_helpe_notice_content))
            .setPositiveButton(com.renlano.common.R.string.save_continue) { dialog: DialogInterface, _: Int ->
                listener.onClick(true)
            }
            .setNegativeButton(com.renlano.common.R.string.cancel) { dialog: DialogInterface, _: Int ->
                listener.onClick(false)
            }
            .setOnCancelListener { dialog: DialogInterface ->
                DebugUtil.d(TAG, "Permission dialog on cancel")
                listener.onClick(false)
            }
            .show()
        // The back key can still cancel the dialog and reaches onClick(false) through the cancel
        // listener. Taps outside are ignored, so the user must press a button or go back.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        ViewUtils.updateWindowLayoutParams(dialog.window)
        return dialog
    }
}
