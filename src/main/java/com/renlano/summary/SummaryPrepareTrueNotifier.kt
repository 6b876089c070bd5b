/*
 * A stateless callback action that calls a listener's prepare hook with true.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback

object SummaryPrepareTrueNotifier : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryPrepare(true)
    }
}
