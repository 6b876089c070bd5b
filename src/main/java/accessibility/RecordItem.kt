/*
 * Per-row model of a recording in the browse list, carrying play and selection flags, converting
 * to StartPlayModel for playback and to Record for selection, and sharing companion maps across
 * all rows.
 */
package accessibility

import androidx.lifecycle.MutableLiveData
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.RecordModeUtil
import java.util.concurrent.ConcurrentHashMap

open class RecordItem : PlayItemModel() {

    var isPlaying: Boolean = false

    var isPaused: Boolean = false

    var playState: Int? = null

    var playProgress: Long? = null

    /**
     * MediaStore's date_modified, in seconds.
     */
    var dateModified: Long = 0

    var title: String? = null

    var subtitle: String? = null

    /**
     * Queries the media database on each read; nothing is cached.
     */
    val isAudioFileExist: Boolean
        get() = MediaDBUtils.queryAudioFileExist(mediaId)


    fun getRecordType(): Int = RecordModeUtil.recordType(this.fileUri)

    /**
     * A null autoPlay is treated as false.
     */
    open fun toStartPlayModel(
        fromOtherApp: Boolean,
        seekToMills: Long? = null,
        autoPlay: Boolean? = false,
    ): StartPlayModel {
        return StartPlayModel(this.mediaId).apply {
            this.isFromOtherApp = fromOtherApp
            this.seekToMill = seekToMills
            this.autoPlay = autoPlay ?: false
            this.playPath = filePath
            this.duration = this@RecordItem.duration
        }
    }

    fun toggleSelection() {
        // status holds the task id set by BrowseAdapter, so each task keeps its own selection map
        // of mediaId to Record; selecting adds an entry and selecting again removes it.
        val selectItems = recordLiveDataMap[this.status]?.value ?: ConcurrentHashMap()
        if (selectItems.containsKey(this.mediaId)) {
            selectItems.remove(this.mediaId)
        } else {
            val selectItem = this@RecordItem.toRecord()
            selectItems[this.mediaId] = selectItem
        }
        // Nothing is published if no LiveData was registered for this status; setValue must run on
        // the main thread.
        recordLiveDataMap[this.status]?.value = selectItems
    }

    /**
     * Copies identity and path fields; fileFormat is stored as ownerPackageName and summary as
     * mimeType.
     */
    fun toRecord(): Record {
        return Record().apply {
            this.id = this@RecordItem.mediaId
            this.relativePath = this@RecordItem.fileUri
            this.displayName = this@RecordItem.displayName
            this.data = this@RecordItem.filePath
            this.ownerPackageName = this@RecordItem.fileFormat
            this.mimeType = this@RecordItem.summary
        }
    }

    /**
     * Only 2, 3, 4, 5 and 6 count as playing; null or any other value does not.
     */
    fun isPlayingState(playState: Int?): Boolean {
        return playState == 3 || playState == 5 || playState == 2 || playState == 4 || playState == 6
    }

    override fun toString(): String {
        return """
           mediaId = $mediaId
           displayName =  ${this.displayName}
           relativePath =  ${this.fileUri}
           duration =  ${this.duration}
           dateModified = ${this.fileSize}
        """
    }

    companion object {


        /**
         * Companion state is static and shared by every RecordItem; the maps are plain HashMaps
         * with no locking.
         */
        var isSelectedMode: Boolean = false

        var lastPlayPath: String? = null

        var lastDisplayName: String? = null

        var animatingMediaPath: String? = null

        val playingLiveDataMap = hashMapOf<Int, MutableLiveData<Boolean>>()

        val pauseLiveDataMap = hashMapOf<Int, MutableLiveData<Boolean>>()

        val durationMap = hashMapOf<Int, Long>()

        val selectedMap = hashMapOf<Int, Boolean>()

        val recordLiveDataMap = hashMapOf<Int, MutableLiveData<ConcurrentHashMap<Long, Record>>>()

        val modeLiveDataMap = hashMapOf<Int, MutableLiveData<Int>>()
    }
}
