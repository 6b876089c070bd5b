/*
 * Mutable record of the retry attempts made and whether retrying has finished.
 */
package app.net.request

internal class RetryState (
    var attempts: Int = 0,
    var done: Boolean = false)
