/*
 * Integer codes for the recorder state shown on the small card.
 */
package oplus.multimedia.soundrecorder.card.small

object RecorderState {
    const val INIT = 0
    const val RECORDING = 1
    const val PAUSED = 2
}
