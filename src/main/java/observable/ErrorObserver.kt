/*
 * Receives a Throwable; the error forwarders pass an error on only to functions of this type.
 */
package observable

interface ErrorObserver {
    fun onError(e: Throwable)
}
