/*
 * A callback contract for the summary flow, covering start, streamed progress, end, preparation,
 * available time, the generated note id and the pre-check result. @Keep stops code shrinking from
 * removing or renaming these methods.
 */
package com.renlano.modulerouter.summary

import androidx.annotation.Keep

@Keep
interface ISummaryCallback {
    fun onSummaryStart()
    fun onSummaryProgressing(index: Long?, summaryId: String?, summary: String?)
    fun onSummaryProgressEnd(index: Int?, totalIndex: Int?)
    fun onSummaryEnd()
    fun onSummaryPrepare(prepared: Boolean)
    fun onAvailableTimeResult(availableTime: Long?)
    fun onSummaryGenNotedId(notedId: String?, summaryId: String?)
    fun onRecordPreCheckResult(summaryId: String?, activeChecked: Int)
}
