/*
 * Supplies the small recorder card's display data: button icons and talkback text, time text, save
 * state, waveform and mark data, read from RecorderActionBridge. Most getters dispatch on
 * smallCardVersionCode; a value of 3 or more uses SmallCardDataVersionCode3Impl, and a lower value
 * uses SmallCardDataVersionCode2Impl. State conversion and the saving checks are handled here
 * directly. smallCardVersionCode is a mutable static, so changing it switches the implementation
 * for every later call.
 */
package oplus.multimedia.soundrecorder.card.small

import android.content.Context
import com.renlano.common.R
import com.renlano.common.databean.markdata.MarkDataBean
import oplus.multimedia.soundrecorder.card.CardUtils
import recorder2.RecorderActionBridge

/**
 * 小卡片
 */
object SmallCardDataUtil {
    //返回小卡片数据版本号
    @JvmStatic
    fun getVersionCode(): Int {
        // Always returns 3, independent of the version stored in smallCardVersionCode.
        return RECORDER_CARD_DATA_VERSION_CODE_3
    }

    private const val RECORDER_CARD_DATA_VERSION_CODE_3 = 3

    @JvmStatic
    var smallCardVersionCode: Int = CardUtils.getSmallCardVersionCode()

    @JvmStatic
    fun isSmallVersion3OrLater(): Boolean {
        // For example, a stored value of 2 selects the version 2 data, and a value of 3 or 4
        // selects version 3.
        return smallCardVersionCode >= RECORDER_CARD_DATA_VERSION_CODE_3
    }


    /**
     * 是否保存中的状态
     */
    @JvmStatic
    fun isSavingState(saveState: Int): Boolean {
        // Only -1 means not saving; every other value, including 0, counts as saving.
        return saveState != -1
    }

    //=== 录音的状态 ===
    /**
     * 获取录音状态的值，和录音服务以后的是一样的
     * @param saveState 是否正在保存
     * @return pair.first 表示当前历史录音状态，pair.second 表示正在保存之前的状态
     */
    @JvmStatic
    fun getRecordStateValue(saveState: Int): Pair<Int, Int> {
        val currentStatus = RecorderActionBridge.getCurrentStatus()
        // While saving, the second element reports the status captured before saving began.
        // Otherwise statusBeforeSaving is null and both elements come from the current status. For
        // example, saving with a current status of 0 and a status before saving of 1 gives
        // Pair(INIT, RECORDING).
        val statusBeforeSaving =
            if (isSavingState(saveState)) RecorderActionBridge.getRecordStatusBeforeSaving()
            else null
        return Pair(
            convertRecordStateValue(currentStatus),
            convertRecordStateValue(statusBeforeSaving ?: currentStatus)
        )
    }

    private fun convertRecordStateValue(recordState: Int): Int {
        // Raw status 1 and 2 map to RECORDING and PAUSED; 0 and any unknown code map to INIT.
        return when (recordState) {
            1 -> RecorderState.RECORDING
            2 -> RecorderState.PAUSED
            else -> RecorderState.INIT
        }
    }

    /**
     * 获取录音的开始的按钮图标和提示文本
     */
    @JvmStatic
    fun getRecordButtonData(
        context: Context,
        recordState: Int,
        saveState: Int,
        currentIsDragMarking: Boolean
    ): Pair<Int, String> {
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getRecordButtonData(
                context,
                recordState,
                saveState,
                currentIsDragMarking
            )
        } else {
            SmallCardDataVersionCode2Impl.getRecordButtonData(
                context,
                recordState,
                saveState,
                currentIsDragMarking
            )
        }
    }

    //=== 录音的时间和录音时间的文本解析 ===
    /**
     * 获取录音相关的数据
     * @return recordTime 录音时间的解析数据
     * @return recordNotifyTalk 录音时间文本的解析
     * @return timeColor 录音时间的文本颜色
     */
    @JvmStatic
    fun getRecordTimeTextAndTalkDec(
        context: Context,
        recordTime: Long,
        recordState: Int
    ): Triple<String, String, Int> {
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getRecordTimeTextAndTalkDec(
                context,
                recordTime,
                recordState
            )
        } else {
            SmallCardDataVersionCode2Impl.getRecordTimeTextAndTalkDec(
                context,
                recordTime,
                recordState
            )
        }
    }

    //=== 录音的结束(保存)的按钮图标和enable状态 ===
    @JvmStatic
    fun getSaveButtonData(saveState: Int): Triple<Boolean, Int, Int> {
        // The Triple holds whether the button is enabled, its icon and its background, in that
        // order.
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getSaveButtonData(saveState)
        } else {
            SmallCardDataVersionCode2Impl.getSaveButtonData(saveState)
        }
    }

    /**
     * 获取保存状态
     */
    @JvmStatic
    fun getSaveStateValue(saveSuccess: Boolean, saveStatus: Int): Int {
        // saveSuccess overrides saveStatus. Otherwise each raw status moves up one code: 0 gives
        // START_LOADING (1), 1 gives SHOW_DIALOG (2), 2 gives SUCCESS (3) and 3 gives ERROR (4).
        // Any other value gives INIT (0).
        return if (saveSuccess) {
            SaveFileState.SUCCESS
        } else {
            when (saveStatus) {
                0 -> SaveFileState.START_LOADING
                1 -> SaveFileState.SHOW_DIALOG
                2 -> SaveFileState.SUCCESS
                3 -> SaveFileState.ERROR
                else -> SaveFileState.INIT
            }
        }
    }

    /**
     * 获取保存中的提示文本
     */
    @JvmStatic
    fun getSaveLoadingText(context: Context, saveState: Int): String {
        // This uses the same -1 rule, so the saving text shows for every state except -1.
        return if (isSavingState(saveState)) {
            context.getString(R.string.is_saving)
        } else {
            ""
        }
    }

    /**
     * 保存成功相关的数据
     * @return pair.first saveSuccessPrefix
     * @return pair.second savedFileName
     */
    @JvmStatic
    fun getSaveSuccessViewData(
        context: Context,
        saveState: Int,
        fileName: String
    ): Pair<String, String> {
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getSaveSuccessViewData(
                context,
                saveState,
                fileName
            )
        } else {
            SmallCardDataVersionCode2Impl.getSaveSuccessViewData(
                context,
                saveState,
                fileName
            )
        }
    }

    //=== 最后一麦音量的柱子 ===
    /**
     * 获取最后一个音量的柱子的高度（录音时）
     */
    @JvmStatic
    fun getLastOneAmp(): Int {
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getLastOneAmp()
        } else {
            SmallCardDataVersionCode2Impl.getLastOneAmp()
        }
    }

    //=== 获取波形图的列表：麦的高度和列表、标志 ===
    @JvmStatic
    fun getLastAmpListAndMarkList(): Triple<Int, List<Int>, List<MarkDataBean>> {
        // Version 2 supplies no waveform, so that path returns zero and empty lists.
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getLastAmpListAndMarkList()
        } else {
            SmallCardDataVersionCode2Impl.getLastAmpListAndMarkList()
        }
    }

    //=== 标记按钮相关 ===
    /**
     * 获取录音标记按钮的数据：是否能够enable，图标，背景
     */
    @JvmStatic
    fun getMarkButtonData(): Triple<Boolean, Int, Int> {
        return if (isSmallVersion3OrLater()) {
            SmallCardDataVersionCode3Impl.getMarkButtonData()
        } else {
            SmallCardDataVersionCode2Impl.getMarkButtonData()
        }
    }
}
