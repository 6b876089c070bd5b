package app.player

import androidx.lifecycle.y_2

/**
 * A seekable source that also reports play state, position and duration.
 */
interface PlaybackControl : Seekable {
    fun getPlayStateLiveData(): y_2<Int>
    fun getCurrentPosition(): Long
    fun getDuration2(): Long
}
