/*
 * Reports success or cancellation, optionally with a no-argument action.
 */
package app.ui.callback2

interface ResultCallback {
    fun onResult(success: Boolean, cancelled: Boolean, callback: (() -> Unit)?)
}
