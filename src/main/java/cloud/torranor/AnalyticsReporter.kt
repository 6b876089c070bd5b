/*
 * Declares one callback that reports an event type with an optional extra map.
 */
package cloud.torranor

import android.content.Context

interface AnalyticsReporter {

    fun track(context: Context, type: String, extId: Map<*, *>?)
}
