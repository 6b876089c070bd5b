/*
 * Reports the result's ASR and summary errors to a listener when progress ends; a null result or
 * errorInfo gives nulls.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback
import yk.SummaryStateResult

class SummaryProgressEndNotifier(val result: SummaryStateResult?) : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryProgressEnd(result?.errorInfo?.asrError, result?.errorInfo?.summaryError)
    }
}
