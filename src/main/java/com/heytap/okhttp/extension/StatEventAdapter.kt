/*
 * Turns every tracked analytics event into an onStat() call on the configured stat handler, and
 * skips it when none is set.
 */
package com.heytap.okhttp.extension

import cloud.torranor.AnalyticsReporter
import android.content.Context
import stat.StatConfig

class StatEventAdapter(private val statConfig: StatConfig) : AnalyticsReporter {

    override fun track(context: Context, eventId: String?, params: Map<String, Any?>?) {
        statConfig.statHandler?.onStat()
    }
}
