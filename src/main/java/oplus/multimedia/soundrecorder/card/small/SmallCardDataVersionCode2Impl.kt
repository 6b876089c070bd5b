/*
 * Version 2 display data for the small card. It chooses icon, text and color resources from the
 * record and save state, and reads the amplitude and mark availability from RecorderActionBridge.
 * SmallCardDataUtil calls it when the stored card version is below 3. This version provides no
 * waveform or mark lists.
 */
package oplus.multimedia.soundrecorder.card.small

import android.content.Context
import com.renlano.base.ext.title
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.R as RecordR
import recorder2.RecorderActionBridge

/**
 * 小卡片
 */
object SmallCardDataVersionCode2Impl {
    /**
     * 获取录音相关的数据:波形相关阈值，波形，标记
     */
    @JvmStatic
    fun getLastAmpListAndMarkList(): Triple<Int, List<Int>, List<MarkDataBean>> {
        // The threshold is zero and both lists are empty, so the card has no waveform to draw.
        return Triple(0, emptyList(), emptyList())
    }

    /**
     * 获取最后一个音量的柱子的高度
     */
    @JvmStatic
    fun getLastOneAmp(): Int {
        var lastOneAmp: Int? = 0
        // The amplitude is read only while recording. When not recording, or when the list is
        // empty and lastOrNull gives null, the result is 0.
        if (RecorderActionBridge.isAlreadyRecording()) {
            lastOneAmp = RecorderActionBridge.getAmplitudeList().lastOrNull()
        }
        return lastOneAmp ?: 0
    }

    /**
     * 获取录音标记按钮的数据：是否能够enable，图标，背景
     */
    @JvmStatic
    fun getMarkButtonData(): Triple<Boolean, Int, Int> {
        // The single enabled flag selects both the icon and the background, and is returned as the
        // first element.
        val markEnabled = RecorderActionBridge.isMarkEnabled()
        val markIcon = if (markEnabled) {
            RecordR.drawable.breeno_card_record_mark
        } else {
            RecordR.drawable.ic_breeno_card_record_enable_mark
        }
        val markBackground = if (markEnabled) {
            RecordR.drawable.small_card_ripple_bg
        } else {
            RecordR.drawable.small_card_no_ripple_bg
        }
        return Triple(markEnabled, markIcon, markBackground)
    }

    /**
     * 是否保存中的状态
     */
    private fun isSavingState(saveState: Int): Boolean {
        // This matches SmallCardDataUtil: only -1 means not saving.
        return saveState != -1
    }

    //=== 录音的时间和录音时间的文本解析 ===
    /**
     * 获取录音相关的数据
     * @return formattedTime 录音时间的解析数据
     * @return recordNotifyTalk 录音时间文本的解析
     * @return timeColor 录音时间的文本颜色
     */
    @JvmStatic
    fun getRecordTimeTextAndTalkDec(
        context: Context,
        recordTime: Long,
        recordState: Int
    ): Triple<String, String, Int> {
        val formattedTime = TimeUtils.getFormatTimeByMillisecond(recordTime)
        val timeColor: Int
        // The formatted time and the spoken duration hint both come from the same millisecond
        // value.
        val recordNotifyTalk = TimeUtils.getDurationHint(context, recordTime)
        // RECORDING and PAUSED use the active time color; INIT or any other state uses the initial
        // color.
        timeColor = when (recordState) {
            RecorderState.RECORDING, RecorderState.PAUSED -> {
                RecordR.color.breeno_record_time_color
            }

            else -> {
                RecordR.color.breeno_record_time_color_init
            }
        }
        return Triple(formattedTime, recordNotifyTalk, timeColor)
    }

    //=== 录音按钮的文本 ===
    /**
     * 获取标题提示文本
     * @return first 图标
     * @return second 文本，talkback时需要
     */
    @JvmStatic
    fun getRecordButtonData(
        context: Context,
        recordState: Int,
        saveState: Int,
        isDragMarking: Boolean
    ): Pair<Int, String> {
        var icon: Int
        var recordButtonTalkDec: String
        // The talkback text depends only on recordState. While recording, the icon switches to its
        // _enable variant during saving. While paused, it does so during saving or a drag-mark.
        // Any other state always gets the start icon and text.
        when (recordState) {
            RecorderState.RECORDING -> {
                icon = if (isSavingState(saveState)) {
                    RecordR.drawable.breeno_card_record_recording_enable
                } else {
                    RecordR.drawable.breeno_card_record_recording
                }
                recordButtonTalkDec = context.getString(R.string.recording_notify_talk_back)
            }

            RecorderState.PAUSED -> {
                icon = if (isDragMarking || isSavingState(saveState)) {
                    RecordR.drawable.ic_breeno_card_record_enable_pause
                } else {
                    RecordR.drawable.breeno_card_record_pause
                }
                recordButtonTalkDec = context.getString(R.string.record_pause_tips)
            }

            else -> {
                icon = RecordR.drawable.breeno_card_record_init
                recordButtonTalkDec = context.getString(R.string.recording_start)
            }
        }
        return Pair(icon, recordButtonTalkDec)
    }

    //=== 录音的结束(保存)的按钮图标和enable状态 ===
    /**
     * 获取关闭按钮数据，是否enable | 图标
     */
    @JvmStatic
    fun getSaveButtonData(saveState: Int): Triple<Boolean, Int, Int> {
        val isSavingState = isSavingState(saveState)
        val saveDrawable = if (isSavingState) {
            RecordR.drawable.breeno_card_record_save_enable
        } else {
            RecordR.drawable.breeno_card_record_save
        }
        //第三个参数表示背景
        return Triple(!isSavingState, saveDrawable, RecordR.drawable.small_card_ripple_bg_save)
    }

    //=== 保存成功相关文本 ===
    /**
     * 获取保存的数据
     * @return first 保存成功提示
     * @return second 保存的文件名
     */
    @JvmStatic
    fun getSaveSuccessViewData(
        context: Context,
        saveState: Int,
        fileName: String
    ): Pair<String, String> {
        // Only SUCCESS produces text. If title returns null for the file name, an empty string is
        // used instead.
        return if (saveState == SaveFileState.SUCCESS) {
            Pair(
                context.getString(R.string.dragon_fly_save_record_success),
                title(fileName) ?: ""
            )
        } else {
            Pair("", "")
        }
    }
}
