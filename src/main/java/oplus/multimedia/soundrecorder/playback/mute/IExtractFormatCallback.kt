/*
 * Callback that reports a failure as an integer error code.
 */
package oplus.multimedia.soundrecorder.playback.mute

interface IExtractFormatCallback {

    fun onError(code: Int)
}
