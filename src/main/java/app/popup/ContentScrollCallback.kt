/*
 * Declares one no-argument callback, onScrollFinished, for signalling that a scroll has finished.
 */
package app.popup

interface ContentScrollCallback {
    fun onScrollFinished()
}
