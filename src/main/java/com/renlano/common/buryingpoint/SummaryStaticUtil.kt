/*
 * Reports events around the smart summary buttons under the string group "summary": when the start
 * or view button is shown, and when either is clicked. Every event carries a "from" entry naming
 * the screen, taken from the EVENT_FROM_* constants. Only the start-click event can also carry an
 * "errorCode" entry, which is translated from the caller's integer code into one of the
 * EVENT_ERROR_* strings.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

object SummaryStaticUtil {

    private const val EVENT_GROUP_SUMMARY = "summary"

    /**
     * 开始智能摘要按钮 出现
     */
    private const val EVENT_ID_SHOW_START_SUMMARY = "show_start_summary"

    /**
     * 点击开始智能摘要
     */
    private const val EVENT_ID_CLICK_START_SUMMARY = "click_start_summary"

    /**
     * 查看智能摘要按钮 出现
     */
    private const val EVENT_ID_SHOW_VIEW_SUMMARY = "show_view_summary"

    /**
     * 点击查看智能摘要
     */
    private const val EVENT_ID_CLICK_VIEW_SUMMARY = "click_view_summary"

    private const val EVENT_KEY_FROM = "from"
    private const val EVENT_KEY_ERROR_CODE = "errorCode"

    const val EVENT_FROM_RECORD = "record"
    const val EVENT_FROM_AUDIO = "audio"
    const val EVENT_FROM_CONVERT = "convert"
    const val EVENT_FROM_SEARCH = "search"
    const val EVENT_FROM_MAIN = "main"

    const val EVENT_ERROR_NETWORK = "network"
    const val EVENT_ERROR_SIZE = "size"
    const val EVENT_ERROR_MIN_DURATION = "min_duration"
    const val EVENT_ERROR_MAX_DURATION = "max_duration"
    const val EVENT_ERROR_WARN_DURATION = "warn_duration"
    const val EVENT_ERROR_SUPER_POWER_MODE = "superPowerMode"
    const val EVENT_ERROR_FORMAT = "format"
    
    @JvmStatic
    fun addShowStartSummaryEvent(from: String) {
        // This is a one-entry map, and the from string is forwarded without checking it against
        // the constants.
        val param = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_SUMMARY,
            EVENT_ID_SHOW_START_SUMMARY, param, false
        )
    }

    @JvmStatic
    fun addClickStartSummaryEvent(from: String, errorCode: Int) {
        val param = hashMapOf(EVENT_KEY_FROM to from)
        // Maps the numeric result to a readable reason: -1 format, -3 size, -4 min duration, -5
        // warn duration, -6 max duration, -7 network, -8 super power mode. Any other code, such as
        // 0 or -2, matches no branch, so the map keeps only "from". For example, ("audio", -7)
        // sends {from=audio, errorCode=network}, while ("audio", 0) sends {from=audio}.
        when (errorCode) {
            -7 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_NETWORK
            -3 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_SIZE
            -4 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_MIN_DURATION
            -5 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_WARN_DURATION
            -6 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_MAX_DURATION
            -1 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_FORMAT
            -8 ->
                param[EVENT_KEY_ERROR_CODE] = EVENT_ERROR_SUPER_POWER_MODE
        }
        // All four methods share the same group and map shape, so only the event id distinguishes
        // start from view and show from click.
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_SUMMARY,
            EVENT_ID_CLICK_START_SUMMARY, param, false
        )
    }

    @JvmStatic
    fun addShowViewSummaryEvent(from: String) {
        val param = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_SUMMARY,
            EVENT_ID_SHOW_VIEW_SUMMARY, param, false
        )
    }

    @JvmStatic
    fun addClickViewSummaryEvent(from: String) {
        val param = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_SUMMARY,
            EVENT_ID_CLICK_VIEW_SUMMARY, param, false
        )
    }
}
