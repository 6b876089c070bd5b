/*
 * Wraps the saving-dialog call in an ActivityRunnable bound to an EditRecordActivity, so that
 * SaveClipCallback can post it to the main handler to show the shared loading dialog.
 */
package app.audio

import android.app.Activity
import com.renlano.base.utils.ActivityRunnable
import com.renlano.base.utils.DebugUtil
import com.renlano.editrecord.EditRecordActivity

/**
 * The constructor casts to EditRecordActivity and throws for any other activity.
 */
internal class ShowSavingDialogRunnable(activity: Activity) : ActivityRunnable<EditRecordActivity>("EditRecordActivity.showSavingRecordFileDialogPost", activity as EditRecordActivity) {

    override fun run(activity: EditRecordActivity) {
        DebugUtil.d("showSavingRecordFileDialogPost", "showSavingRecordFileDialogPost")
        EditViewUtils.showSavingDialog(activity)
    }

}
