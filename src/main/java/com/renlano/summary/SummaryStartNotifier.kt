/*
 * A stateless callback action that tells a listener the summary has started.
 */
package com.renlano.summary

import com.renlano.modulerouter.summary.ISummaryCallback

object SummaryStartNotifier : (ISummaryCallback) -> Unit {
    override fun invoke(listener: ISummaryCallback) {
        listener.onSummaryStart()
    }
}
