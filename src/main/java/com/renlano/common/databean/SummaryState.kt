/*
 * Integer status codes for summary and ASR outcomes. Failures are negative, grouped as -1 to -8,
 * -99, and -100 to -103, while 0 is the initial state.
 */
package com.renlano.common.databean

object SummaryState {

    // 底座错误码
    const val UI_SUMMARY_NO_NETWORK = -1
    const val UI_SUMMARY_REQUEST_OVER_TIME = -2
    const val UI_SUMMARY_REQUEST_FAIL = -3
    const val UI_SUMMARY_ERROR = -4
    const val UI_SUMMARY_TEXT_LIMIT = -5
    const val UI_SUMMARY_CONTENT_SAFETY = -6
    const val UI_SUMMARY_ABORT_STREAM = -7
    const val UI_SUMMARY_OOM = -8

    // asr文本获取失败
    const val UI_ASR_SHORT_ERROR = -99

    // 录音文档异常错误码
    const val UI_SUMMARY_FAIL = -100
    const val UI_ASR_NO_NETWORK = -101
    const val UI_ASR_REQUEST_OVER_TIME = -102
    const val UI_ASR_ERROR = -103

    // 默认初始化的状态
    const val UNKNOWN = 0
}
