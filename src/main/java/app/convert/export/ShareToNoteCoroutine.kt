/*
 * Sends converted content to the notes app in stages, and each stage can end the flow. The app
 * must be present and enabled, then its image support picks one of three routes: a tip dialog, a
 * background text-only task, or an export with images through ExportNoteHelper. Dialogs are stored
 * on the helper so later calls can dismiss them.
 */
package app.convert.export

import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseApplication
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.utils.EnableAppUtil
import com.renlano.playback.newconvert.exportconvert.note.ExportNoteHelper
import android.os.AsyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareToNoteCoroutine(val helper: ExportHelper, val activity: AppCompatActivity) {


    suspend fun invokeSuspend() {

        // Either package with matching insert_note meta-data counts as installed. Otherwise the
        // call returns silently, with no dialog or toast.
        val isNoteInstalled = AppUtil.metaDataEquals("com.oplus.note", "com.oplus.note.activity.insert_note")
                || AppUtil.metaDataEquals("com.coloros.note", "com.oplus.note.activity.insert_note")
        if (!isNoteInstalled) {
            return
        }

        // A disabled notes app gets an enable prompt. Any alert dialog already showing is
        // dismissed first, so only one stays on screen.
        if (!EnableAppUtil.isAppEnabled(activity, AppUtil.getNotesPackageName())) {
            dismissWhenShowing(helper.alertDialog)
            helper.alertDialog = EnableAppUtil.showEnableDialog(activity, AppUtil.getNotesPackageName(),
                    R.string.enable_request_title, R.string.convert_notes_disable_content)
            return
        }

        val supportsImage = withContext(Dispatchers.IO) {
            NoteSupportsImageCoroutine(activity).invokeSuspend()
        }
        // Without image support, content with images needs the user's confirmation in the tip
        // dialog, while plain text goes straight to ExportToNoteTask on the thread pool.
        if (!supportsImage) {
            if (helper.hasImageItems()) {
                helper.noteTipDialog = COUIAlertDialogBuilder(activity)
                        .setTitle(R.string.save_note_tip_title)
                        .setMessage(R.string.save_note_tip_message)
                        .setPositiveButton(R.string.save_continue, ConvertDialogClickListener(helper, activity))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                helper.noteTipDialog?.show()
            } else {
                helper.ExportToNoteTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                ConvertStaticsUtil.addSendToNote()
            }
            return
        }

        // If either manager is null, nothing is exported and no loading state is shown.
        val convertManager = helper.convertManager ?: return
        val noteManager = convertManager.convertViewModel ?: return
        // isLoading is set true for the export and reset to false once shareToNoteWithImg returns.
        noteManager.isLoading.value = true
        val error = ExportNoteHelper(activity, noteManager, helper.hostCallback).shareToNoteWithImg()
        noteManager.isLoading.value = false
        if (error == false) {
            ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.save_failed_tip)
        } else {
            ConvertStaticsUtil.addSendToNote()
            ToastManager.showShortToast(activity, R.string.save_success)
        }
    }

}
