/*
 * Runs after the clip dialog closes and, if the clip succeeded, moves the edit screen onto the
 * clipped audio. It reads the clip result from the fragment's view model, switches the player to
 * the result uri, loads the new amplitudes and marks, prepares playback, then resets the ruler,
 * preview bar, name and time labels. Each failure check returns early and skips every later step.
 */
package editrecord

import android.content.DialogInterface
import android.net.Uri
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.suffix
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.sound.DeleteSoundEffectManager
import browsefile.listener.ClipRecord
import app.audio.EditViewUtils

/**
 * The fragment may be null; onDismiss then only logs and returns.
 */
class DialogDismissListener(var fragment: EditRecordFragment?) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (fragment == null) {
            DebugUtil.d(
                TAG,
                "DialogDissmissListener mActivity is null so return "
            )
            return
        }

        fragment?.let {
            val viewModel = it.viewModel
            // A set needsRefresh flag ends this dismiss without applying the clip, and it is
            // cleared so the next dismiss is handled normally.
            if (viewModel.needsRefresh) {
                DebugUtil.e(
                    TAG,
                    "onDismiss clickCancel"
                )
                viewModel.needsRefresh = false
                return
            }
            val clipRecordTask = it.viewModel.clipRecordTask
            val clipRecord: ClipRecord? = clipRecordTask?.clipRecord
            if (clipRecord == null) {
                DebugUtil.e(
                    TAG,
                    "getClipRecord is null ,clip failed."
                )
                return
            }
            DebugUtil.d(
                TAG,
                "clip result code is " + clipRecord.clipErrorCode
            )
            // Only error code 200 counts as success; any other code shows the clip-failure toast
            // and stops.
            if (clipRecord.clipErrorCode != 200) {
                ToastManager.showShortToast(it.context, R.string.clip_fail_tips)
                return
            }
            // Type 2 plays the delete sound, and the same type later marks the cut as a head cut
            // when the position is adjusted.
            if (it.viewModel.clipRecordTask?.type == 2L) {
                DeleteSoundEffectManager.getInstance().playDeleteSound()
            }
            val uri = MediaDBUtils.genUri(
                it.viewModel.audioId
            )
            val playUriOld: Uri? = it.viewModel.player.getPlayUri()
            // When the current play uri differs from the uri built from audioId, the file behind
            // the current play uri is deleted before the player is switched to the clip result.
            if (uri != playUriOld ?: "") {
                MediaDBUtils.delete(
                    it.viewModel.player.getPlayUri()
                )
            }
            DebugUtil.i(
                TAG,
                "onDismiss: mPlayUri: " + it.viewModel.player.getPlayUri()
                    .toString() + ", newPlayUri: " + clipRecord.uri.toString()
            )
            it.viewModel.player.setPlayUri(
                clipRecord.uri, true
            )
            val outPutPath = clipRecord.outputPath
            if (outPutPath != null) {
                it.viewModel.clipOutputPath = clipRecord.outputPath
            }
            // The uri is read back after setPlayUri; if it is null, the method stops before the
            // amplitudes, marks and playback are loaded.
            val clipUri = it.viewModel.player.getPlayUri()
            if (clipUri == null) {
                DebugUtil.e(
                    TAG,
                    " getClipUri is null ,clip failed."
                )
                return
            }
            val mClipAmplitudes = clipRecord.clipAmplitudes
            if (mClipAmplitudes != null) {
                // The cast treats clipAmplitudes as a MutableList<Int>; a null list leaves the
                // previous amplitudes in place.
                it.viewModel.amplitudeList.value = mClipAmplitudes as MutableList<Int>
            }
            it.viewModel.markList.value = clipRecord.nMarkList
            // The screen now holds an unsaved cut: saving is offered, leaving asks first.
            it.viewModel.isPaused.value = true

            // prepareUri returns false when there is no player helper or preparation fails; the
            // whole UI reset below is then skipped, but enableIfClipped still runs.
            val ret =it.viewModel.player.prepareUri(
                it.viewModel.player.getPlayUri()
            )
            if (ret) {
                it.viewModel.run {
                    // A null amplitude list is passed as an empty ArrayList.
                    correctAmplitudeData(
                        if (amplitudeList.value != null)
                            amplitudeList.value!!
                        else ArrayList()
                    )
                    val mark = it.viewModel.markList.value
                    if (!mark.isNullOrEmpty()) {
                        val totalTime = player.getDuration()
                        val lastMarkTime = mark[mark.size - 1].timeInMills
                        DebugUtil.d(
                            "EditViewModel", "correctMarkData lastTime:$lastMarkTime duration:$totalTime "
                        )
                        // Only the last mark is checked against the duration. With a duration of
                        // 10000 ms, a last mark at 9000 keeps the list unchanged, while one at
                        // 12000 runs MarkAfterDurationFilter(10000) over the list and posts the
                        // result.
                        if (lastMarkTime <= totalTime) {
                            DebugUtil.d(
                                "EditViewModel", "correctMarkData don't need correct mark data"
                            )
                        } else {
                            mark.removeAll(MarkAfterDurationFilter(totalTime))
                            markList.postValue(mark)
                        }
                    }
                }

                it.viewModel.player.run {
                    val isHead = it.viewModel.clipRecordTask?.type == 2L
                    // updatePosition stores the adjusted value as lastPosition, but while
                    // ignoreInitialZero is still set, a zero position is dropped once.
                    postSeekTime (
                        EditViewUtils.adjustPositionForClip(
                        lastPosition, isHead, it.viewModel, it.binding
                    ))
                    updatePosition(
                        EditViewUtils.adjustPositionForClip(
                        lastPosition, isHead, it.viewModel, it.binding
                    ) )
                    val endTime = getDuration()
                    DebugUtil.d(
                        TAG,
                        "onDismiss, after cut, endTime:$endTime"
                    )
                    // The selection now spans the whole clipped file, from 0 to its duration, and
                    // the current time goes back to 0.
                    it.viewModel.clipStartDuration.value = 0L
                    it.viewModel.clipEndDuration.value = endTime.toLong()
                    it.updateEndTimeText(endTime.toLong())
                    it.viewModel.player.curTime.value = 0L

                    it.binding?.rulerView?.run {
                        // curTime was set to 0 just above, so the ruler selects the start.
                        val time = it.viewModel.player.curTime.value?:0
                        setSelectTime(time)
                        setMarkTimeList(it.viewModel.markList.value)
                        setAmplitudeList(it.viewModel.amplitudeList.value?: arrayListOf())
                    }

                    it.adapter?.setData(it.viewModel.markList.value,null)
                    val extra = it.viewModel.playerNameLiveData.value
                    // With a media record for the play uri, its titled display name is used and
                    // posted with extra's suffix appended; without one, the title of the previous
                    // name is shown and nothing is posted.
                    var finalName: String? = it.viewModel.player.getPlayUri().let {uri->
                        val record = MediaDBUtils.queryRecordByUri(uri)
                        record?.let { rd ->
                            val name = rd.displayName.title()
                            it.viewModel.playerNameLiveData.postValueSafe(name + extra.suffix())
                            name
                        }?:extra.title()
                    }
                    it.binding?.recordName?.let { tv->tv.text = finalName }
                    it.checkNeedHideOtherView(true)

                    it.binding?.previewBar?.run {
                        targetTime = -1L
                        updateSelectTime(it.viewModel.player.curTime.value ?: 0, true)
                        setAmplitudes( it.viewModel.amplitudeList.value?:arrayListOf() )
                    }
                    // The player is released and its play state posted as 0 only after the views
                    // are rebuilt.
                    it.viewModel.isClipping.value = true
                    it.viewModel.player.postRelease()
                    it.viewModel.player.playState.postValueSafe(0)
                    it.updateStartTimeText(endTime.toLong())
                }

            }

            // Runs whenever the clip succeeded and a play uri exists, whether or not prepareUri
            // succeeded.
            EditViewUtils.enableIfClipped(it.binding, it.viewModel)
        }


    }

    companion object {
        private val TAG:String = "DialogDismissListener"
    }


}
