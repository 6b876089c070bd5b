/*
 * A callback action that reports the result's count as available time; a null result reports null.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback
import yk.SummaryStateResult

class AvailableTimeNotifier(val result: SummaryStateResult?) : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onAvailableTimeResult(result?.count)
    }
}
