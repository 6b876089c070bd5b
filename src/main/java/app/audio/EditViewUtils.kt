/*
 * Holds shared state and helpers for the audio cut screen: dialog references kept in a singleton,
 * a main-thread handler, and functions that map play positions around a clip, name the clipped
 * file and enable or disable the edit buttons. Clip bounds come from the ruler view's startRecord
 * and endRecord, read as 0 when the binding or ruler is missing. setOpEnabled and enableIfClipped
 * gate the buttons on the selection length. SaveClipCallback posts showSavingDialog through
 * handler, and SaveCutRecordsCoroutine later dismisses and clears loadingDialog.
 */
package app.audio

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.dialog.LoadingDialog
import com.renlano.common.utils.AudioNameUtils
import com.renlano.editrecord.views.dialog.SaveCutNewFileDialog
import databinding.EditRecordBinding
import editrecord.EditRecordViewModel

internal object EditViewUtils {
    @JvmField
    internal var alertDialog: AlertDialog? = null
    /** The save dialog on show, kept so a recreated screen can show it again. */
    internal var saveDialog: SaveCutNewFileDialog? = null
    /** The confirm dialog shown when leaving with an unsaved cut. */
    internal var cancelDialog: AlertDialog? = null
    /**
     * Created on the first save and cleared by finishWithResult, so the next save builds a new one
     * for its own activity.
     */
    internal var loadingDialog: LoadingDialog? = null
    /**
     * Bound to the main looper, so posted runnables such as ShowSavingDialogRunnable run on the UI
     * thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Maps a play position after a cut. On remove, positions at or after the clip end shift left
     * by the clip length, positions inside snap to its start, and earlier ones stay. With clip
     * 2000..5000, 7000 gives 4000 and 3000 gives 2000. On extract, positions inside become offsets
     * from the start (3000 gives 1000), earlier ones give 0, and later ones give the player's
     * duration.
     */
    internal fun adjustPositionForClip(curPos: Long, isRemove: Boolean, viewModel: EditRecordViewModel?,
                                       binding: EditRecordBinding?): Long {
        val clipStartDuration = binding?.rulerView?.startRecord ?: 0L
        val clipEndDuration = binding?.rulerView?.endRecord ?: 0L
        return if (isRemove) {
            when {
                curPos >= clipEndDuration -> curPos - (clipEndDuration - clipStartDuration)
                curPos >= clipStartDuration -> clipStartDuration
                else -> curPos
            }
        } else {
            when {
                curPos >= clipEndDuration -> viewModel?.player?.getDuration() ?: 0L
                curPos >= clipStartDuration -> curPos - clipStartDuration
                else -> 0L
            }
        }
    }

    /**
     * 生成裁切的音频文件名称
     */
    internal fun genClipName(mediaRecord: Record, originalName: String): String {
        // Falls back to a path derived from data and displayName when the record has no relative
        // path, or to an empty path when data is also null.
        var relativePath = mediaRecord.relativePath
        if (relativePath == null) {
            relativePath = if (mediaRecord.data != null) {
                RecorderDBUtil.getRelativePathForData(mediaRecord.data,
                        mediaRecord.displayName)
            } else {
                ""
            }
        }
        val targetName = AudioNameUtils.genDefaultFileTitle(relativePath, originalName)
        DebugUtil.d("EditViewUtils", "originalName:$originalName clipName:$targetName")
        return targetName
    }

    internal fun setOpEnabled(enable: Boolean, binding: EditRecordBinding?, viewModel: EditRecordViewModel?) {
        var enabled = enable
        DebugUtil.d("EditViewUtils", "setOpEnable:$enabled")
        setButtonsEnabled(true, binding)
        setButtonsEnabled(enabled, binding)
        if (enabled) {
            val clipStartDuration = binding?.rulerView?.startRecord ?: 0L
            val clipEndDuration = binding?.rulerView?.endRecord ?: 0L
            val selectDuration = clipEndDuration - clipStartDuration
            val duration = viewModel?.player?.getDuration() ?: 0L
            val clipOffsetWithDuration = duration - selectDuration
            DebugUtil.d("EditViewUtils", "clipStartDuration:" + clipStartDuration + "  clipEndDuration:" + clipEndDuration + "  selectDuration:" + selectDuration)
            DebugUtil.d("EditViewUtils", "duration:$duration  clipOffsetWithDuration:$clipOffsetWithDuration")
            // The buttons stay enabled only if both the selection and the part left outside it are
            // at least 1000 ms. For example, duration 10000 with selection 500..9800 selects 9300
            // but leaves 700 outside, so the buttons are disabled.
            if (clipOffsetWithDuration < 1000L || selectDuration < 1000L) {
                enabled = false
                setButtonsEnabled(enabled, binding)
            }
        }
    }

    internal fun showSavingDialog(activity: Activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }
        // Reuses the existing dialog if one is held, and creates it with this activity only when
        // none is.
        loadingDialog?.show(com.renlano.common.R.string.is_saving)
    }

    internal fun setButtonsEnabled(enable: Boolean, binding: EditRecordBinding?) {
        binding?.apply {
            extractIcon.isEnabled = enable
            extractText.isEnabled = enable
            removeLayout.isEnabled = enable
            removeIcon.isEnabled = enable
            removeText.isEnabled = enable
            actionButton.isEnabled = enable
        }
    }

    internal fun enableIfClipped(binding: EditRecordBinding?, viewModel: EditRecordViewModel?) {
        // An endRecord above 0 is taken to mean a clip has been set; a missing binding or ruler
        // reads -1 and does nothing.
        if ((binding?.rulerView?.endRecord ?: -1) > 0) {
            setOpEnabled(true, binding, viewModel)
        }
    }
}
