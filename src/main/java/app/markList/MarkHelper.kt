/*
 * Keeps the in-memory mark list of a played record and copies each add, delete and rename to the
 * database on an IO coroutine. refreshData loads the list, seeds the default-number counter and
 * stores the key and URI that the private save step needs to write the list back to the record.
 * Each change edits the LiveData's list in place, then hands a copy to the background job, so
 * later edits don't change what gets written. The player callback supplies the time, duration and
 * key, and addMark fails without it.
 */
package app.markList

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.net.request.MarkerCounter
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.utils.MarkSerializUtil
import com.renlano.lanvatix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class MarkHelper(
    var playerCallback: PlayerHelperCallback?,
    var scope: CoroutineScope,
    var allowMarkAtEnd: Boolean
) {
    val tag: String = "MarkHelper"
    var marks = MutableLiveData<MutableList<MarkDataBean>>(mutableListOf())
    /**
     * Counts default mark numbers from zero; initMarkCounter later moves it to the highest stored
     * number.
     */
    val markerCounter = MarkerCounter().apply { 0.also { count = it } }
    var disabled: Boolean = false
    var recordKeyId: String? = null
    var recordUri: Uri? = null
    /**
     * Set once refreshData has posted a list; nothing shown here clears it.
     */
    var pending = AtomicBoolean(false)

    /**
     * Path of the played file; the playback view model keeps it in step with what it plays.
     */
    var playPath: String? = null

    /**
     * Returns the new mark's index in the list, or -1 with no callback or list, -2 at the 50-mark
     * limit, -3 when the helper reports a clash with an existing mark's time, and -4 when marking
     * at the end is not allowed.
     */
    fun addMark(draviRiaMetaData: MarkMetaData): Int {
        DebugUtil.i(tag, "add mark begin")
        if (playerCallback == null) {
            DebugUtil.i(tag, "playerHelperCallback is null")
            return -1
        }
        var currentPlayTimeTemp = draviRiaMetaData.currentTimeMillis
        val path = draviRiaMetaData.imagePath
        // A negative time means the caller has none, so the player's position is used, or 0 with
        // no player.
        if (currentPlayTimeTemp < 0) {
            currentPlayTimeTemp = playerCallback?.getCurrentPlayerTime() ?: 0
        }
        if (marks.value != null) {
            if (marks.value!!.size >= 50) {
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(), BaseApplication.getAppContext()
                        .getString(R.string.photo_mark_recommend_mark_limit)
                )
                return -2
            }
            val result =
                MarkSerializUtil.checkInTimeScopeInMarkList(marks.value, currentPlayTimeTemp)
            if (result != -1) {
                DebugUtil.w("NotificationHelper", "Duplicate timing:$result")
                return -3
            }
        }

        // Only a time exactly equal to the duration is refused here, while canAddMark refuses any
        // time at or past it.
        if (!allowMarkAtEnd && currentPlayTimeTemp == (playerCallback?.getDuration() ?: 0)) {
            DebugUtil.w(tag, "playcomplete, click mark return")
            return -4
        }

        if (marks.value == null) {
            DebugUtil.i(tag, "markData value is null")
            return -1
        }

        val bean = MarkDataBean(currentPlayTimeTemp, 1).apply {
            if(path.isNotEmpty()){
                version = 2
            }
            isDefault = true
            defaultNo = markerCounter.nextValue()
            pictureFilePath = path
            pictureWith = draviRiaMetaData.width
            pictureHeight = draviRiaMetaData.height
        }
        marks.value!!.add(bean)
        marks.value!!.sort()
        val index = marks.value!!.lastIndexOf(bean)
        val markSnapshot = marks.value?.toMutableList()
        val keyId = playerCallback?.getKeyId() ?: ""

        // Nothing is persisted without a key; the IO job stores the mark only if no row exists at
        // that time for the record, then writes the snapshot back.
        if (!TextUtils.isEmpty(keyId)) scope.launch(Dispatchers.IO) {
            if (!TextUtils.isEmpty(keyId) && DraviRiaDbUtils.queryPictureMarksByTimeInMills(
                    keyId, bean.timeInMills
                ) <= 0
            ) {
                DraviRiaDbUtils.addDraviRia(keyId, bean)
                bean.save(markSnapshot)
            }
        }
        DebugUtil.i(tag, "ADD MARK SUCCESS MARKBeanList: $marks")
        return index
    }

    /**
     * Applies the same limits as addMark without side effects; the time clash is only checked
     * while the player reports paused.
     */
    fun canAddMark(time_ms: Long): Boolean {
        if (disabled) return false
        if (marks.value != null && marks.value!!.size >= 50) return false
        val mayPaused = playerCallback?.hasPaused() == true
        val currentPlayTimeTemp = if (time_ms >= 0) time_ms else playerCallback?.getCurrentPlayerTime() ?: 0
        if (mayPaused && MarkSerializUtil.checkInTimeScopeInMarkList(
                marks.value, currentPlayTimeTemp
            ) != -1
        ) return false
        if (!allowMarkAtEnd && currentPlayTimeTemp >= (playerCallback?.getDuration() ?: 0)) return false
        return true
    }

    fun getMarkAt(i: Int): MarkDataBean? {
        // The index must be inside the list and at most 50.
        return if (marks.value != null && i <= 50 && i < marks.value!!.size) marks.value?.get(i) else null
    }

    /**
     * Removes the mark from memory at once and clears its cache; the row and picture file are
     * deleted on the IO job only when a key exists. Returns the removed bean, or null for a bad
     * index.
     */
    fun deleteMark(i: Int): MarkDataBean? {
        val bean = marks.value?.getOrNull(i)
        if (bean != null) {
            marks.value?.remove(bean)
            val markSnapshot = marks.value?.toMutableList()
            val keyId = playerCallback?.getKeyId() ?: ""
            bean.clearMemoryCacheByKey()
            scope.launch(Dispatchers.IO) {
                if (!TextUtils.isEmpty(keyId)) {
                    DraviRiaDbUtils.deleteDraviRiaWithMarkPictureFile(keyId, bean.timeInMills)
                    bean.save(markSnapshot)
                }
            }
        }
        return bean
    }

    /**
     * Takes the highest defaultNo, or 0 for null or empty input, so new default numbers go on
     * after it; e.g. defaults 2, 5 and 3 give 5.
     */
    fun initMarkCounter(markers: List<MarkDataBean>?) {
        var startIndex = 0
        markers?.let {
            for (bean in it) {
                startIndex = if(bean.defaultNo>startIndex) bean.defaultNo else startIndex
            }
        }
        (startIndex).also {
            startIndex = it
        }

        DebugUtil.i(tag, "markerCounter.startIndex = $startIndex")
        markerCounter.count = startIndex
        DebugUtil.d("MarkerCounter", "startIndex = ${markerCounter.count}")
    }

    /**
     * Sets version 2 for marks with a picture and 1 otherwise, and clears the default flag. The
     * database is updated only if a row already exists at the mark's time, so unsaved marks change
     * only in memory.
     */
    fun renameMark(newMarkText: String, i: Int): Boolean {
        val bean = marks.value?.getOrNull(i) ?: run {
            DebugUtil.e(tag, "onRenameMark error, old positon: $i mark not exist")
            return false
        }
        bean.apply {
            version = 1
            if(pictureFilePath.isNotEmpty()){
                version = 2
            }
            isDefault = false
            markText = newMarkText
            isUpdate = true
        }
        marks.value!!.set(i, bean)
        val markSnapshot = marks.value?.toMutableList()
        val keyId = playerCallback?.getKeyId() ?: ""
        scope.launch(Dispatchers.IO) {
            if (!TextUtils.isEmpty(keyId)) {
                if (DraviRiaDbUtils.queryPictureMarksByTimeInMills(
                        keyId, bean.timeInMills
                    ) > 0
                ) {
                    DraviRiaDbUtils.updateDraviRia(keyId, bean)
                    bean.save(markSnapshot)
                }
            }
        }
        return true
    }

    /**
     * Takes the marks read for the played record and ties later changes to it; the default names
     * go on after the highest number among them. Safe off the main thread; pending then tells
     * that marks have been loaded.
     */
    fun refreshData(markDataList: List<MarkDataBean>?, uri: Uri?, path: String?) {
        recordUri = uri
        playPath = path
        recordKeyId = playerCallback?.getKeyId()
        initMarkCounter(markDataList)
        // postValue lets this run off the main thread; the counter and ids are set at once, but
        // the list reaches observers only when the main thread handles the post.
        marks.postValue(markDataList?.toMutableList() ?: mutableListOf())
        pending.set(true)
    }

    // Writes the given copy of the mark list back to the record when a text mark changed
    private fun MarkDataBean.save(markList: MutableList<MarkDataBean>?) {
        val recordId = recordKeyId
        val recordUri = recordUri
        // The write happens only for text-type marks, and only after refreshData has set both the
        // key and the URI.
        if (this.isTextType() && recordId != null && recordUri != null && markList != null) {
            RecorderDBUtil.writeMarkData(recordId, recordUri, markList)
        }
    }
}
