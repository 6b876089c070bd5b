/*
 * Adds play-state LiveData, current position and a duration getter to Seekable.
 */
package app.player

import androidx.lifecycle.MutableLiveData

interface PlaybackControl : Seekable {
    fun getPlayStateLiveData(): MutableLiveData<Int>
    fun getCurrentPosition(): Long
    fun getDuration2(): Long
}
