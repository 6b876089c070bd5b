/*
 * An interval with start and end times; Serializable for ObjectOutputStream, and toString prints
 * values such as 1000-2500.
 */
package oplus.multimedia.soundrecorder.playback.mute

import java.io.Serializable

data class MuteItem(
    var startTime: Long,
    var endTime: Long
) : Serializable {
    override fun toString(): String {
        return "$startTime-$endTime"
    }
}
