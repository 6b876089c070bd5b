/*
 * Contract for reporting per-host connection outcomes and request traces, and for looking up an
 * index for a host or removing it.
 */
package app.net2

interface EventReporter {
    fun reportEvent(
        host: String,
        port: Int?,
        ip: String?,
        isConnectedSuccess: Boolean,
        errorMsg: String
    )

    fun reportTrace(
        url: String,
        address: String?,
        state: Int,
        param: Boolean,
        costTimeMs: Boolean,
        errBody: String?
    )

    fun findIndex(host: String): Int
    fun remove(host: String)
}
