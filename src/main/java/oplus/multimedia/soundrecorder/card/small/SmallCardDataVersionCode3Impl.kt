/*
 * Builds the display data for the small recorder card: amplitude and mark snapshots read from
 * RecorderActionBridge, plus drawable, color and string resources picked by state. Each method is
 * stateless and returns a Pair or Triple for the caller to unpack, so no call order is needed. The
 * shared private isSavingState test counts any value other than -1 as saving. The state values
 * handled are 1 (recording), 2 (paused) and 3 (saved); any other value falls back to the initial
 * look.
 */
package oplus.multimedia.soundrecorder.card.small

import android.content.Context
import com.renlano.base.ext.title
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.R.color
import com.renlano.record.R.drawable
import recorder2.RecorderActionBridge

object SmallCardDataVersionCode3Impl {
    /**
     * Only the newest five marks are passed to the card.
     */
    private const val MARK_MAX_SIZE = 5

    /**
     * The waveform handed to the card is capped at the newest 50 amplitude samples.
     */
    private const val WAVE_MAX_SIZE = 50

    /** Any state other than -1 means a save is in progress. */
    @JvmStatic
    private fun isSavingState(state: Int) = state != -1

    /**
     * Returns the full amplitude count, up to the last 50 amplitudes and copies of up to the last
     * 5 marks. The full count is returned because the trimmed list no longer shows it.
     */
    @JvmStatic
     fun getLastAmpListAndMarkList(): Triple<Int, List<Int>, List<MarkDataBean>> {
        val ampList = RecorderActionBridge.getAmplitudeList()
        val ampSize = ampList.size
        // The start index is size minus 50 only when the list is longer. For example, 120 samples
        // gives subList(70, 120), 30 samples keeps all of them and an empty list stays empty.
        val needTrimList = ampList.subList(if (ampList.size > WAVE_MAX_SIZE) ampList.size - WAVE_MAX_SIZE else 0, ampList.size)
        // toList copies the subList view, so the result no longer reflects the bridge's list.
        val lastAmpList = needTrimList.toList()

        val markList = ArrayList<MarkDataBean>()
        val rawMarkList = RecorderActionBridge.getMarkData<MarkDataBean>()
        // The same trimming as for amplitudes applies: 8 marks gives subList(3, 8).
        val needTrimMarkList = rawMarkList.subList(if (rawMarkList.size > MARK_MAX_SIZE) rawMarkList.size - MARK_MAX_SIZE else 0, rawMarkList.size)
        needTrimMarkList.forEach { mark ->
            val markNew = MarkDataBean(mark.timeInMills, mark.version)
            markNew.correctTime = mark.correctTime
            markNew.defaultNo = mark.defaultNo
            markNew.isDefault = mark.isDefault
            markNew.markText = mark.markText
            markList.add(markNew)
        }
        return Triple(ampSize, lastAmpList, markList)
    }

    @JvmStatic
     fun getLastOneAmp(): Int {
        // Returns 0 when not recording or when no sample exists yet.
        return if (RecorderActionBridge.isAlreadyRecording()) {
            val ampList = RecorderActionBridge.getAmplitudeList()
            ampList.lastOrNull() ?: 0
        } else {
            0
        }
    }

    /**
     * Returns the mark button's enabled flag, an icon chosen by that flag and a fixed no-ripple
     * background.
     */
    @JvmStatic
     fun getMarkButtonData(): Triple<Boolean, Int, Int> {
        val isMakeButtonEnable = RecorderActionBridge.isMarkEnabledFull()
        return Triple(
            isMakeButtonEnable,
            if (isMakeButtonEnable) {
                drawable.breeno_card_record_mark_new
            } else {
                drawable.ic_breeno_card_record_enable_mark_new
            },
            drawable.small_card_no_ripple_bg
        )
    }

    /**
     * Returns the icon and description text for the record button. fileBeingRecorded goes through
     * isSavingState, so any value other than -1 swaps in the alternate icon.
     */
    @JvmStatic
     fun getRecordButtonData(context: Context, state: Int, fileBeingRecorded: Int, isFromSmallCard: Boolean): Pair<Int, String> {
        val recordButtonRes: Int
        val recordButtonDec: String
        when (state) {
            // recording
            1 -> {
                recordButtonRes = if (isSavingState(fileBeingRecorded)) drawable.breeno_card_record_recording_enable_new else drawable.breeno_card_record_recording_new
                recordButtonDec = context.getString(R.string.recording_notify_talk_back)
            }
            // paused
            2 -> {
                // While paused, a call from the small card gets the same icon as a save in
                // progress.
                recordButtonRes = if (isFromSmallCard || isSavingState(fileBeingRecorded)) drawable.ic_breeno_card_record_enable_pause_new else drawable.breeno_card_record_pause_new
                recordButtonDec = context.getString(R.string.record_pause_tips)
            }
            else -> {
                // Any state other than 1 or 2 shows the start icon and start text.
                recordButtonRes = drawable.breeno_card_record_init_new
                recordButtonDec = context.getString(R.string.recording_start)
            }
        }
        return Pair(recordButtonRes, recordButtonDec)
    }

    /**
     * Returns the time formatted without milliseconds, a duration hint, and the active color only
     * in states 1 and 2.
     */
    @JvmStatic
     fun getRecordTimeTextAndTalkDec(
        context: Context,
        duration: Long,
        state: Int
    ): Triple<String, String, Int> {
        val timeFormatText = TimeUtils.getFormatTimeExclusiveMill(duration)
        val durationHint = TimeUtils.getDurationHint(context, duration)
        return Triple(
            timeFormatText,
            durationHint,
            if (state == 1 || state == 2) {
                color.breeno_record_time_color
            } else {
                color.breeno_record_time_color_init
            }
        )
    }

    @JvmStatic
     fun getSaveButtonData(state: Int): Triple<Boolean, Int, Int> {
        // Here the state itself goes through isSavingState, so the button is enabled only when the
        // state is -1.
        val isSaveButtonEnable = !isSavingState(state)

        return Triple(
            isSaveButtonEnable,
            if (isSaveButtonEnable) {
                drawable.breeno_card_record_save_new
            } else {
                drawable.breeno_card_record_save_enable_new
            },
            drawable.small_card_no_ripple_bg
        )
    }

    @JvmStatic
     fun getSaveSuccessViewData(context: Context, state: Int, fileName: String): Pair<String, String> {
        // 3 = saved successfully
        return if (state == 3) {
            // When title returns null, an empty string is quoted instead.
            val fileNameText = context.getString(R.string.string_with_quote, title(fileName) ?: "")
            Pair(context.getString(R.string.recorder_saved_new), fileNameText)
        } else {
            // Any other state returns two empty strings.
            Pair("", "")
        }
    }
}
