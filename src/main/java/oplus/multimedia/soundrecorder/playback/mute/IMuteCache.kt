/*
 * MuteItem cache: load by time range, possibly returning null; save per file and range; delete by
 * id or path; release and clean up.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.content.Context

interface IMuteCache {

    fun load(startTime: Long, endTime: Long): MutableList<MuteItem>?

    fun save(
        filePath: String,
        startTime: Long,
        endTime: Long,
        muteList: List<MuteItem>
    )

    fun release()

    fun clearDirtyData(context: Context)

    fun delete(id: Long)

    fun delete(filePath: String)
}
