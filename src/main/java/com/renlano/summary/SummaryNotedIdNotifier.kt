/*
 * Passes the result's note id and call id to a listener; a null result passes nulls.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback
import yk.SummaryStateResult

class SummaryNotedIdNotifier(val result: SummaryStateResult?) : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryGenNotedId(result?.noteId, result?.callId)
    }
}
