/*
 * A stateless callback action that calls a listener's prepare hook with false.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback

object SummaryPrepareFalseNotifier : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryPrepare(false)
    }
}
