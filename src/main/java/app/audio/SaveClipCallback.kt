/*
 * Handles the positive answer of the save-clip dialog. It shows the saving dialog after a short
 * delay and saves the clip on an IO coroutine tied to the activity's lifecycle.
 */
package app.audio

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.dialog.PositiveCallback
import com.renlano.editrecord.EditRecordActivity
import editrecord.EditRecordViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveClipCallback(private val activity: Activity,
                       private val mediaRecord: Record, private val markDataList: List<MarkDataBean>,
                       private val editViewModel: EditRecordViewModel?) : PositiveCallback {

    @SuppressLint("RestrictedApi")
    override fun callback(displayName: String, path: String?) {
        // Does nothing unless the activity is an EditRecordActivity, because its lifecycleScope
        // runs the save.
        val act = activity as? EditRecordActivity ?: return
        // Posts with token 1 so that the dialog shows 100 ms later on the main thread while the
        // save starts.
        EditViewUtils.handler.postDelayed(ShowSavingDialogRunnable(activity), 1, 100)
        act.lifecycleScope.launch(Dispatchers.IO) {
            SaveCutRecordsCoroutine.save(
                    mediaRecord, displayName, path, markDataList, editViewModel, activity)
        }
    }
}
