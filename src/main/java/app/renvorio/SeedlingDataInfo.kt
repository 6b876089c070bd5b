/*
 * Holds the recording state shown in the status-bar capsule and writes it into JSON fields. The
 * time texts come from curTime through TimeUtils and are cached, so toJson reuses them and only a
 * forced call to getTimeTexts refreshes them. getStatusTexts and putSaveState also read the shared
 * RecorderActionBridge.status and RecorderViewModel, so their output can change while the instance
 * fields stay the same. equals compares the formatted time text plus the status, mark and save
 * fields. It ignores fileName, from, fingerPrint and durationTexts.
 */
package app.renvorio

import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import recorder.control.RecorderViewModel
import recorder2.RecorderActionBridge
import org.json.JSONObject

/**
 * 构建胶囊条所需的数据信息
 */
class SeedlingDataInfo(
    // 当前录音时长
    var curTime: Long = -1L,
    // 当前录音状态
    var curStatus: Int = -1,
    // 当前标记时间
    var curMarkTime: Long = -1L,
    // 标记按钮是否可用
    var markEnable: Boolean? = null,
    // 录音按钮是否可用
    var recordEnable: Boolean? = null,
    // 保存状态：-1：无，0、1：保存中，2：保存成功，3：保存失败
    var saveFileState: Int? = -1,
    var fileName: String? = null,
    // 保存状态的来源状态与来源
    var fingerPrint: Int = -1,
    var from: String? = null,
) {
    // 缓存时长主文案和辅文案，用于检查更新
    private var cachedTimeTexts: Array<String>? = null
    var durationTexts: Array<String>? = null

    /**
     * Reads the cached time pair without forcing a recompute. If curTime is negative and nothing
     * was cached, both values are null, and Android's JSONObject.put drops a key whose value is
     * null.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("timeText", getTimeTexts(false)?.getOrNull(0))
        jsonObject.put("timeDescription", getTimeTexts(false)?.getOrNull(1))
        jsonObject.put("logoDescription", BaseApplication.getAppContext().getString(R.string.app_name_main))
        return jsonObject
    }

    /**
     * A negative curTime, such as the default -1, never triggers formatting; the last cached pair,
     * possibly null, is returned as is. Otherwise the pair is rebuilt when forced or when nothing
     * is cached yet.
     */
    fun getTimeTexts(force: Boolean): Array<String>? {
        if (curTime < 0) return cachedTimeTexts
        if ((force || cachedTimeTexts.isNullOrEmpty()) && curTime >= 0) {
            // 主文案
            val result = TimeUtils.getFormatTimeExclusiveMill(curTime)
            // 辅文案
            val duration = TimeUtils.getDurationHint(BaseApplication.getAppContext(), curTime)
            // Index 0 holds the main text and index 1 the duration hint; toJson reads them in this
            // order.
            cachedTimeTexts = arrayOf(result, duration)
        }
        return cachedTimeTexts
    }

    /**
     * 状态描述文案
     */
    fun getStatusTexts(): Pair<String, String> {
        // 正在保存
        if (RecorderActionBridge.status != -1) {
            // A non -1 bridge status takes precedence over curStatus, so the saving text is shown
            // even if curStatus still says recording.
            return Pair(
                BaseApplication.getAppContext().getString(R.string.is_saving),
                BaseApplication.getAppContext().getString(R.string.is_saving_talk_back)
            )
        }
        // Any curStatus other than 1 or 2, including the default -1, yields two empty strings.
        return when (curStatus) {
            // 录音中
            1 -> Pair(
                BaseApplication.getAppContext().getString(R.string.recording),
                BaseApplication.getAppContext().getString(R.string.recording_notify_talk_back)
            )
            2 -> {
                // 录音暂停，来电后暂停展示“来电时，录音暂停”
                if (RecorderActionBridge.isAudioModeChangePause()) {
                    val pauseTips = BaseApplication.getAppContext().getString(R.string.state_call_record_paused)
                    // In both pause cases the two elements of the pair are the same string.
                    Pair(pauseTips, pauseTips)
                } else {
                    val pauseTips = BaseApplication.getAppContext().getString(R.string.record_pause_tips)
                    Pair(pauseTips, pauseTips)
                }
            }

            else -> Pair("", "")
        }
    }

    /**
     * 保存状态
     */
    fun putSaveState(jsonData: JSONObject) {
        // The caller's object is filled in place; nothing is returned.
        val jsonObject = jsonData
        val isBookmarkMode = RecorderViewModel.getInstance().isBookmarkModeRecord()
        // The save button shows only in bookmark-mode recording while the bridge reports no save
        // in progress (-1).
        val isSettingOn =
            isBookmarkMode && RecorderActionBridge.status == -1
        if (isSettingOn) {
            jsonObject.put("saveBtn", BaseApplication.getAppContext().getString(R.string.rename_save))
        }
        // showG1 is written in every case, while saveBtn is only added when the setting is on.
        jsonObject.put("showG1", isSettingOn)

        // && binds tighter than ||, so this is "deeplink" when bookmark mode is on and status is
        // -1, or whenever status is 2. For example, status 2 without bookmark mode still gives
        // "deeplink".
        val cardClickType = if (isBookmarkMode && RecorderActionBridge.status == -1 || RecorderActionBridge.status == 2) {
            "deeplink"
        } else {
            ""
        }
        jsonObject.put("cardClickType", cardClickType)
        // A null, -1 or any other unlisted state adds no save keys.
        when (saveFileState) {
            // 保存中
            0, 1 -> {
                // The backslash keeps Kotlin from treating $r as a template, so the literal text
                // $r('images.lottie_saving') is stored.
                jsonObject.put("saveLottie", "\$r('images.lottie_saving')")
                jsonObject.put("saveContent", title(fileName))
                jsonObject.put("saveTitle", BaseApplication.getAppContext().getString(R.string.is_saving))
            }
            // 保存成功
            2 -> {
                jsonObject.put("saveLottie", "\$r('images.lottie_save_success')")
                jsonObject.put("saveContent", BaseApplication.getAppContext().getString(R.string.click_to_view))
                jsonObject.put(
                    "saveTitle", BaseApplication.getAppContext().resources
                        .getString(R.string.recorder_saved, title(fileName))
                )

                // fileName is written as its own key only in the success case.
                jsonObject.put("fileName", fileName)
            }

            3 -> {  // 保存失败
                jsonObject.put("saveLottie", "\$r('images.lottie_save_fail')")
                jsonObject.put("saveContent", title(fileName))
                jsonObject.put("saveTitle", BaseApplication.getAppContext().getString(R.string.save_failed))
            }
        }

    }

    /**
     * 分别写入时长的分钟、分隔符和秒
     *
     */
    fun putTimeParts(jsonObject: JSONObject, mm: String?, separator: String, ss: String?) {
        // A null mm or ss leaves that key out, since JSONObject.put drops null values.
        jsonObject.put("minuteText", mm)
        jsonObject.put("minuteSeparator", separator)
        jsonObject.put("secondText", ss)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SeedlingDataInfo) return false

        // Forcing the recompute on this side refreshes this object's cache as a side effect, while
        // the other side compares its existing cache. Two null arrays count as equal, and
        // different curTime values that format the same text also count as equal.
        if (!other.getTimeTexts(false).contentEquals(this.getTimeTexts(true))) {
            return false
        }

        if (other.curMarkTime != this.curMarkTime) {
            return false
        }

        if (other.markEnable != this.markEnable) {
            return false
        }

        if (other.curStatus != this.curStatus) {
            return false
        }

        if (other.recordEnable != this.recordEnable) {
            return false
        }

        if (other.saveFileState != this.saveFileState) {
            return false
        }

        return true
    }

    /**
     * The time texts are left out of the hash, so objects that differ only in time text share a
     * hash. Objects that are equal still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = curStatus
        result = 31 * result + (markEnable?.hashCode() ?: 0)
        result = 31 * result + (recordEnable?.hashCode() ?: 0)
        result = 31 * result + curMarkTime.hashCode()
        result = 31 * result + (saveFileState?.hashCode() ?: 0)
        return result
    }

    /**
     * fingerPrint, from and the cached texts are not printed.
     */
    override fun toString(): String {
        return "SeedlingDataInfo(curTime=$curTime, curStatus=$curStatus, curMarkTime=$curMarkTime, markEnable=$markEnable, recordEnable=$recordEnable, saveFileState=$saveFileState, fileName=$fileName)"
    }

}
