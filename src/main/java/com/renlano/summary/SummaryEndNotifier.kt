/*
 * A stateless callback action that tells a listener the summary has ended.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback

object SummaryEndNotifier : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryEnd()
    }
}
