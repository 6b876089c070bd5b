/*
 * Receives errors; stream forwarders pass errors only to implementers of this.
 */
package app.observable

interface ErrorConsumer {
    fun onError(e:Throwable)
}
