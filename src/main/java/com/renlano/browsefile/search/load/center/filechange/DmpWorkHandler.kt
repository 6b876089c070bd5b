/*
 * Keeps a search-center index in step with recording files by collecting media ids on this
 * handler's looper and writing them in batches. File update and delete messages turn a path into a
 * media id, using the path-to-id cache or the media database. The id goes onto the update or
 * delete list, and a single delayed sync message is scheduled. The sync step drains both lists,
 * lets the data factory split the ids into deletions and upserts, writes them, and re-queues any
 * ids whose write fails. Paths that have no media id yet wait in a pending list that later calls
 * retry, and a full compare rebuilds the cache from a fresh query.
 */
package com.renlano.browsefile.search.load.center.filechange

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbConstant
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.localsync.CenterSyncManager
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.RecordModeUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class DmpWorkHandler(looper: Looper) : Handler(looper) {
    companion object {
        private const val MSG_DELAY_MILLIS_RECORDER_RENAME = 3000L
        /**
         * Delay for each batched sync and for the full compare after a directory move; because
         * only one sync is kept pending, events within this window share one pass.
         */
        private const val MSG_DELAY_MILLIS_DEFAULT = 5 * 1000L

        const val MSG_WHAT_SYNC_DMP = 1
        const val MSG_WHAT_FILE_UPDATE = 2
        const val MSG_WHAT_FILE_DELETE = 3
        const val MSG_WHAT_FILE_DIR_DELETE = 4
        const val MSG_WHAT_INIT_DMP = 5
        const val MSG_WHAT_RECORDER_FULL_COMPARE = 6
        const val MSG_WHAT_DMP_FULL_COMPARE = 7
        private const val TAG = "DmpWorkHandler"
    }

    /**
     * Maps a lowercased absolute path to its media id; it is the fallback when the media database
     * no longer returns an id for a path.
     */
    private val mLocalDataMap = SafeArrayMap<String, Long>()
    /**
     * Ids queued for removal from the index; duplicates are allowed and collapse at sync time.
     */
    private val mDeleteMediaIdsList = mutableListOf<Long>()
    private val mUpdateIdsList = mutableListOf<Long>()
    /**
     * Paths that had no media id when their update arrived; copy-on-write, so forEach walks a
     * snapshot while entries are removed.
     */
    private val mMoveToDirtyPathSet = CopyOnWriteArrayList<String>()
    private var mDataFactory: CenterFileChangeDataFactory = CenterFileChangeDataFactory()

    /**
     * Retries each pending path against the database first; a path that now resolves moves its id
     * into the update list and the cache and leaves the pending list, the rest wait for the next
     * call.
     */
    private fun checkMoveToDirtyPathMediaId() {
        if (mMoveToDirtyPathSet.isEmpty()) {
            return
        }
        DebugUtil.i(TAG, "checkMoveToDirtyPathMediaId ${mMoveToDirtyPathSet.size}")
        val toRemoveList = mutableListOf<String>()
        mMoveToDirtyPathSet.forEach {
            val mediaId = queryMediaIdByPath(it, false)
            if (mediaId != -1L) {
                mUpdateIdsList.add(mediaId)
                mLocalDataMap[it.lowercase()] = mediaId
                toRemoveList.add(it)
            }
        }
        mMoveToDirtyPathSet.removeAll(toRemoveList)
    }

    /**
     * Collects the cache keys whose value matches any id in deleteData, then removes them in one
     * call; each entry is searched linearly against the id list.
     */
    private fun deleteDataFromLocalDataMap(deleteData: List<Long>) {
        val beDeleteMap = mutableMapOf<String, Long>()
        mLocalDataMap.entries.forEach { entry ->
            deleteData.find { id -> id == entry.value }?.let { beDeleteMap[entry.key] = entry.value }
        }
        if (beDeleteMap.isNotEmpty()) {
            mLocalDataMap.removeAll(beDeleteMap.keys)
        }
        DebugUtil.i(TAG, "deleteDataFromLocalDataMap deleteData.size ${deleteData.size}" +
                " beDeleteMap.size${beDeleteMap.size}, new mLocalDataMap.size ${mLocalDataMap.size}")
    }

    private fun doInitDmpService() {
        DebugUtil.i(TAG, "doInitDmpService...")
        CenterDbManager.getDmpConfigInfo()
    }

    /**
     * Rebuilds the cache from a fresh query; the first part of the factory's pair goes to doReveal
     * with the flag, and the second replaces the cache.
     */
    private fun doRecorderFullCompare(isReveal: Boolean = false) {
        DebugUtil.w(TAG, "doRecorderFullCompare... $isReveal")
        val cursor = queryMidaCursor()
        val pairData = mDataFactory.genLocalDataList(cursor)
        // Clearing before putAll drops paths that no longer appear in the query.
        mLocalDataMap.clear()
        mLocalDataMap.putAll(pairData.second)
        CenterSyncManager.doReveal(pairData.first.toMutableList(), isReveal)
        checkMoveToDirtyPathMediaId()
        // Posted without delay so ids found by the rebuild or already queued are written at once.
        if (mUpdateIdsList.isNotEmpty() || mDeleteMediaIdsList.isNotEmpty()) {
            sendEmptyMessage(MSG_WHAT_SYNC_DMP)
        }
    }

    /**
     * Example: update queue [7, 7, 9] and delete queue [9] give updateData [7, 9], deleteData [9]
     * and syncData [7, 9].
     */
    private fun doSycnChangedFileToDmp() {
        if (!CenterDbUtils.isCenterSearchUsable()) {
            return
        }
        DebugUtil.i(TAG, "doSycnChangedFileToDmp...")
        if (mUpdateIdsList.isEmpty() && mDeleteMediaIdsList.isEmpty()) {
            DebugUtil.i(TAG, "doSycnChangedFileToDmp data is empty")
            return
        }

        // Snapshot then removeAll, so ids added while the writes run stay queued for the next
        // sync; toSet removes duplicates.
        val  updateData = ArrayList(mUpdateIdsList).also {
            mUpdateIdsList.removeAll(it)
        }.toSet().toMutableList()

        val deleteData = ArrayList(mDeleteMediaIdsList).also {
            mDeleteMediaIdsList.removeAll(it)
        }.toSet().toMutableList()

        DebugUtil.i(TAG, "doSycnChangedFileToDmp: updateData.size ${updateData.size}," +
                "deleteData.size ${deleteData.size} mMoveToDirtyPathSet.size ${mMoveToDirtyPathSet.size}")
        val syncData = mutableListOf<Long>().apply {
            addAll(updateData)
            addAll(deleteData)
        }.toSet().toMutableList()
        if (syncData.isNotEmpty()) {
            // The factory's first list replaces deleteData, so deletions follow its per-id result
            // and not the raw delete queue; when it returns null or the upsert fails, the whole
            // update snapshot is re-queued.
            mDataFactory.queryUpdatedIdData(syncData)?.apply {
                DebugUtil.i(TAG, "queryUpdatedIdData beDeleteSize ${first.size}  beUpdatedSize:${second.size}")
                deleteData.clear()
                deleteData.addAll(first)//提供mDataFactory删除满足删除条件的数据
                if (!CenterDbManager.insertOrUpdateDmp(second, true)) {
                    mUpdateIdsList.addAll(updateData)
                }
            } ?: mUpdateIdsList.addAll(updateData)
        }
        if (deleteData.isNotEmpty()) {
            // A failed delete re-queues the ids, but their cache entries are dropped in either
            // case.
            if (!CenterDbManager.deleteByMediaId(deleteData.toMutableList())) {
                mDeleteMediaIdsList.addAll(deleteData)
            }
            deleteDataFromLocalDataMap(deleteData)
        }
        DebugUtil.i(TAG, "doSycnChangedFileToDmp-deleteData.size= ${deleteData.size}" +
            "  updateData.size= ${updateData.size}")
    }

    /**
     * Returns the parent directory relative to storage. Example: prefix /storage/emulated/0 and
     * path /storage/emulated/0/Music/a.mp3 give Music. A path outside the prefix keeps its full
     * parent, and a path with no separator comes back unchanged.
     */
    private fun getRelativePathFromAbsolutePath(absolutePath: String): String {
        val storagePrefix = "${StorageManager.getInstance(BaseApplication.getAppContext()).storagePrefix}${File.separator}"
        val index = absolutePath.lastIndexOf(File.separator)
        if (index != -1) {
            val rootPathName = absolutePath.subSequence(0, index)
            val relativePath = if (rootPathName.startsWith(storagePrefix)) {
                rootPathName.subSequence(storagePrefix.length, rootPathName.length)
            } else {
                rootPathName.subSequence(0, rootPathName.length)
            }
            return relativePath.toString()
        }
        return absolutePath
    }

    /**
     * Looks up the cache first, because the database row may already be gone for a deleted file;
     * files whose directory record type is 5 are skipped.
     */
    private fun onFileBeDeleted(path: String) {
        if (!CenterDbUtils.isCenterSearchUsable()) {
            return
        }
        val recordTypeDirPath = getRelativePathFromAbsolutePath(path)
        if (RecordModeUtil.recordType(recordTypeDirPath) == 5) {
            DebugUtil.i(TAG, "onFileBeDeleted recordType is wrong")
            return
        }

        checkMoveToDirtyPathMediaId()
        val id = queryMediaIdByPath(path)
        if (id != -1L) {
            mDeleteMediaIdsList.add(id)
        }
        DebugUtil.i(TAG, "onFileBeDeleted id is:$id path is: $path")
        // Scheduled even when the path is unknown, so other queued ids still get flushed.
        sendDmpSyncMessage(MSG_DELAY_MILLIS_DEFAULT)
    }

    private fun onFileDirBeMoved(path: String) {
        if (!CenterDbUtils.isCenterSearchUsable()) {
            return
        }
        // 直接走全量更新数据
        mDeleteMediaIdsList.clear()
        mMoveToDirtyPathSet.clear()
        // The update queue is kept; the full compare posts a sync itself when that queue is
        // non-empty.
        sendEmptyMessageDelayed(MSG_WHAT_RECORDER_FULL_COMPARE, MSG_DELAY_MILLIS_DEFAULT)
    }

    /**
     * Unlike deletion, this asks the database first so the file's current id wins over a cached
     * one; only a positive id is queued, and otherwise the path is parked for later retries.
     */
    private fun onFileUpdated(path: String) {
        if (!CenterDbUtils.isCenterSearchUsable()) {
            return
        }
        val recordTypeDirPath = getRelativePathFromAbsolutePath(path)
        if (RecordModeUtil.recordType(recordTypeDirPath) == 5) {
            return
        }
        val id = queryMediaIdByPath(path, false)
        checkMoveToDirtyPathMediaId()
        if (id > 0) {
            mUpdateIdsList.add(id)
            mMoveToDirtyPathSet.remove(path)
            mLocalDataMap[path.lowercase()] = id
        } else if (!mMoveToDirtyPathSet.contains(path)) {
            mMoveToDirtyPathSet.add(path)
        }
        DebugUtil.i(TAG, "onFileUpdated id is:$id path is: $path")
        sendDmpSyncMessage(MSG_DELAY_MILLIS_DEFAULT)
    }

    /**
     * With isLocalOptimize the cache answers first and the database is the fallback; otherwise the
     * database answers first, then the cache, and -1 is returned when neither knows the path.
     */
    private fun queryMediaIdByPath(filePath: String, isLocalOptimize: Boolean = true): Long {
        // 先查本地mLocalDataMap，如果没值，再查一遍数据库的映射关系
        return if (isLocalOptimize) {
            mLocalDataMap[filePath.lowercase()] ?: MediaDBUtils.queryIdByData(filePath)
        } else {
            val id = MediaDBUtils.queryIdByData(filePath)
            if (id > 0) {
                id
            } else {
                mLocalDataMap[filePath.lowercase()] ?: -1L
            }
        }
    }

    /**
     * Fetches all recordings that match the helper's filter and audio types, newest first; an
     * exception is logged and yields null, which then goes to genLocalDataList.
     */
    private fun queryMidaCursor(): Cursor? {
        var cursor: Cursor? = null
        val context = BaseApplication.getAppContext()
        val queryWhereClause = CursorHelper.getAllRecordForFilterAndQueryWhereClause(context)
        try {
            val contentResolver = context.contentResolver
            cursor = contentResolver.query(
                MediaDBUtils.BASE_URI, CenterDbConstant.RECODER_PROJECTION, queryWhereClause,
                CursorHelper.getsAcceptableAudioTypes(), "date_modified DESC"
            )
        } catch (ex: Exception) {
            DebugUtil.v(TAG, "Exception thrown during queryOriginRecord: " + ex.message)
        }
        return cursor
    }

    /**
     * Keeps at most one sync pending. A delayed call leaves an existing message's timing alone,
     * while delay 0 replaces it with a message at the front of the queue.
     */
    private fun sendDmpSyncMessage(delayTime: Long) {
        if (hasMessages(MSG_WHAT_SYNC_DMP)) {
            if (delayTime == 0L) {
                this.removeMessages(MSG_WHAT_SYNC_DMP)
                sendMessageAtFrontOfQueue(obtainMessage(MSG_WHAT_SYNC_DMP))
            }
            return
        }
        sendEmptyMessageDelayed(MSG_WHAT_SYNC_DMP, delayTime)
    }

    /**
     * Records an id confirmed for a path: the path leaves the pending list, the cache is updated
     * and a sync is forced at once.
     */
    fun fileUpdateChangeSuccess(id: Long, filePath: String?) {
        DebugUtil.i(TAG, "fileUpdateChangeSuccess...")
        mUpdateIdsList.add(id)
        if (filePath != null) {
            mMoveToDirtyPathSet.remove(filePath)
            mLocalDataMap[filePath.lowercase()] = id
        }
        checkMoveToDirtyPathMediaId()
        sendDmpSyncMessage(0)
    }

    /**
     * Codes 2 to 4 cast obj to String without a check, so their senders must attach the path; code
     * 6 falls back to false when obj isn't a Boolean.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MSG_WHAT_SYNC_DMP -> doSycnChangedFileToDmp()
            MSG_WHAT_FILE_UPDATE -> onFileUpdated(msg.obj as String)
            MSG_WHAT_FILE_DELETE -> onFileBeDeleted(msg.obj as String)
            MSG_WHAT_FILE_DIR_DELETE -> onFileDirBeMoved(msg.obj as String)
            MSG_WHAT_INIT_DMP -> doInitDmpService()
            MSG_WHAT_RECORDER_FULL_COMPARE -> doRecorderFullCompare(msg.obj as? Boolean ?: false)
            MSG_WHAT_DMP_FULL_COMPARE -> doNotifyDmpFullCompare()
        }
    }

    /**
     * Clears queued messages, the cache and the pending paths; the update and delete id lists are
     * not touched.
     */
    fun release() {
        DebugUtil.i(TAG, "release...")
        this.removeCallbacksAndMessages(null)
        mLocalDataMap.clear()
        mMoveToDirtyPathSet.clear()
    }

    /**
     * Schedules a delayed sync only when updates are queued after the retry; a queue that holds
     * only deletions doesn't trigger one here.
     */
    fun syncDirtyDataToDmp() {
        checkMoveToDirtyPathMediaId()
        if (mUpdateIdsList.isEmpty()) {
            return
        }
        DebugUtil.i(TAG, "syncDirtyDataToDmp...")
        sendDmpSyncMessage(MSG_DELAY_MILLIS_DEFAULT)
    }

    private fun doNotifyDmpFullCompare() {
        // 录音服务通知dmp进行全量比较并刷新对应的数据
        CenterDbManager.notifyDmpAllSync()
    }
}
