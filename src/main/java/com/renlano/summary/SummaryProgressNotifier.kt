/*
 * Passes the running media id, MD5 and call id from the result to a listener; a null result passes
 * nulls.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback
import yk.SummaryStateResult

class SummaryProgressNotifier(val result: SummaryStateResult?) : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryProgressing(result?.runningMediaId, result?.runningMd5, result?.runningCallId)
    }
}
