/*
 * Runs a short-lived activity that reads an action from its intent and either hands off to the
 * record screen's permission flow or shows a save-success bottom sheet. onCreate dispatches on the
 * action. The success path keeps the dialog in a field so onDestroy can dismiss it, and the
 * dialog's dismiss listener finishes the activity. onStop finishes the activity whenever it stops
 * being visible, so it does not stay in the back stack.
 */
package oplus.multimedia.soundrecorder.card.dragonFly

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.renlano.base.ext.getStringExtraSecure
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.task.ExcludeActivityTask
import com.renlano.common.utils.AppCardUtils
import util.LogUtil
class RecorderAppCardActivity : AppCompatActivity(), ExcludeActivityTask {
    companion object {
        private const val TAG = "RecorderAppCardTag"
        const val KEY_DO_ACTION = "do_action"
        const val KEY_FILE_NAME = "file_name"
        const val ACTION_SHOW_NO_PERMISSION = "action_show_no_permission"
        const val ACTION_SHOW_SAVE_FILE_SUCCESS = "action_show_save_file_success"
    }

    /**
     * Set only on the save-success path, and stays null if the dialog could not be created;
     * onDestroy uses it to close a still-showing window.
     */
    private var dialog: COUIBottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getStringExtraSecure(KEY_DO_ACTION)
        LogUtil.logWithValue("DoAction = ", action, TAG)
        // With no action there is nothing to show, so the activity closes at once. A non-empty
        // action that matches neither branch leaves the activity open until onStop finishes it.
        if (action.isNullOrEmpty()) {
            finish()
            return
        }
        when (action) {
            ACTION_SHOW_NO_PERMISSION -> {
                continueMainTaskWhenNoPermission()
            }

            ACTION_SHOW_SAVE_FILE_SUCCESS -> {
                val fileName = getIntent().getStringExtra(KEY_FILE_NAME)
                if (fileName.isNullOrEmpty()) {
                    finish()
                    return
                }
                val showSuccessDialog =
                    RecorderAppCardDialogUtils.showSaveFileSuccessDialog(this, fileName) {
                        BuryingPoint.addClickBtnForLook()
                    }
                // When creation failed and the result is null, no listener is attached and only
                // onStop will finish the activity.
                showSuccessDialog?.setOnDismissListener { finish() }
                this.dialog = showSuccessDialog
            }
        }
    }

    override fun onDestroy() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss(false)
            }
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // The check avoids a second finish call when the activity is already finishing, for
        // example after the dismiss listener ran.
        if (!isFinishing) {
            finish()
        }
    }

    //用户点击以后功能，只拉起权限请求页面拉起录音
    private fun continueMainTaskWhenNoPermission() {
        val intent = Intent("com.renlano.dragonfly.startRecordActivity")
        intent.setPackage(packageName)
        // NEW_TASK together with CLEAR_TASK starts the record screen in a task emptied of its
        // previous activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        with(AppCardUtils) { intent.addContinueRequestPermissionFlag() }
        startActivity(intent)
        // This activity is finished right after the hand-off, so pressing back does not return to
        // it.
        finish()
    }

    override fun hasExclude(): Boolean = true
}
