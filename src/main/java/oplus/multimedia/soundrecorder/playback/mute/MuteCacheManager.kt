package oplus.multimedia.soundrecorder.playback.mute

import android.content.Context
import com.renlano.base.utils.DebugUtil

/**
 * Keeps each recording's mute ranges in a file under MuteUtil.getMutePath(), named
 * md5(path)_mediaId_lastModify, so a recording modified since is detected again.
 */
object MuteCacheManager : IMuteCache {
    private const val TAG = "MuteCacheManager"

    /**
     * startTime and endTime are the media id and the last-modified time of the recording. Null
     * when no file matches both.
     */
    override fun load(startTime: Long, endTime: Long): MutableList<MuteItem>? {
        val file = MuteUtil.matchFile(startTime, endTime) ?: return null
        return MuteFileUtil.readMuteFile(file)
    }

    override fun save(
        filePath: String,
        startTime: Long,
        endTime: Long,
        muteList: List<MuteItem>
    ) {
        MuteFileUtil.writeMuteFile(MuteUtil.genMuteFileName(filePath, startTime, endTime), muteList.toMutableList())
    }

    override fun release() {
        DebugUtil.d(TAG, "release")
    }

    /**
     * Deletes the files of recordings that MediaStore no longer holds with the same date.
     */
    override fun clearDirtyData(context: Context) {
        for ((suffix, file) in MuteUtil.getSuffixMap()) {
            if (MuteUtil.isMuteFileInvalid(context, suffix)) {
                MuteFileUtil.delete(file)
            }
        }
    }

    override fun delete(id: Long) {
        MuteUtil.matchFile(id)?.let { MuteFileUtil.delete(it) }
    }

    override fun delete(filePath: String) {
        MuteUtil.matchFile(filePath)?.let { MuteFileUtil.delete(it) }
    }
}
