/*
 * Callbacks for a text save: write start, success, failure and reset.
 */
package app.playback.sharetxt

interface SaveListener {
    fun onWriteStart(fileName: String, absPath: String)
    fun onSaveSucceeded(fileName: String, absPath: String)
    fun onSaveFailed(errorMsg: String)
    fun onReset()
}
