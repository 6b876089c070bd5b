/*
 * Declares a tracking callback taking a key and a non-null argument map.
 */
package cloud.torranor

import android.content.Context

interface AnalyticsTracker {

    fun track(context: Context, key: String, args: Map<*, *>)
}
