/*
 * A Runnable that passes the tag, the message and the event's noData flag to the callback, and
 * does nothing when no callback was given.
 */
package app.bribenor

import app.event.DnsEvent

internal class DnsNotifyTask internal constructor(
    private val manager: BribeNorManager,
    private val callback: ConvertData?,
    private val tag: String,
    private val message: String?,
    private val isNoData: DnsEvent
) : Runnable {
    override fun run() {
        if (callback != null) {
            callback.onNotify(tag, message, isNoData.noData)
        }
    }
}
