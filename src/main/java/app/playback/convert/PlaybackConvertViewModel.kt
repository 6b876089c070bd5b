/*
 * Holds the state of a playback screen's converted-text view: LiveData and plain fields for
 * search, keywords, speaker roles, scroll position and convert status. CheckConvertTask loads data
 * for recordId on a background thread. It looks up the media record, any saved convert record, the
 * convert text file's contents and the keywords, then hands them to onPostExecute. onPostExecute
 * publishes them on the main thread and picks a convertStatus. When a convert record exists, the
 * background work waits until refresh() has set markReadLoaded, so refresh() has to be called for
 * that task to finish. saveScrollPosition stores a position that restoreScrollPosition and
 * isScrollPositionAtFirstItem read back, and onCleared reports the search count.
 */
package app.playback.convert

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.convert.ConvertContentUtil
import app.convert.search.SearchHelper
import app.mark.sort.ConvertContentItem
import app.playback.PlaybackRefreshable
import app.popup.ContentScrollCallback
import app.cloudconfig3.CloudConfigBootstrap
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.Record
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.convert.ConvertTaskThreadManager
import com.renlano.convertservice.convert.NewConvertResultUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import galbedor.anim.KeyWordAnimators
import searchbean.ConvertSearchBean

class PlaybackConvertViewModel(application: Application) : AndroidViewModel(application), PlaybackRefreshable {

    @JvmField
    var fileFormat: String? = null

    @JvmField
    var errorMessage: String = ""

    @JvmField
    var propressCode: Int = 0

    @JvmField
    var convertProgress: Int = 0

    @JvmField
    var isConvertCancelled: Boolean = false

    @JvmField
    var record: Record? = null

    @JvmField
    var convertFilePath: String? = null

    @JvmField
    var searchHitPosition: Int = 0

    @JvmField
    var searchHitIndex: Int = 0

    @JvmField
    var isSearchActive: Boolean = false

    @JvmField
    var convertProgressCallback: app.convert.search.SearchHelper? = null

    @JvmField
    var scrollStateCallback: convertcallback.ScrollStateCallback? = null

    /**
     * Returns false when no scrollStateCallback is set.
     */
    fun isScrolledToTop(): Boolean = scrollStateCallback?.isScrolledToTop() ?: false

    @JvmField
    var convertSearchCount: Int = 0

    @JvmField
    var convertContents: List<ConvertContentItem>? = null

    @JvmField
    var searchResults: List<Pair<Int, ConvertContentItem.TextItemMetaData>>? = null

    @JvmField
    var isConvertPaused: Boolean = false

    @JvmField
    var isSpeakerRoleLoaded: Boolean = false

    @JvmField
    var isAutoScrolling: Boolean = false

    @JvmField
    var isKeywordSearching: Boolean = false

    @JvmField
    var isSearchBarShowing: Boolean = false

    @JvmField
    var convertSearchAnim: ContentScrollCallback? = null

    @JvmField
    var fileSize: Long? = null

    @JvmField
    var duration: Long? = null

    @JvmField
    var loadingState: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    var convertFileName: String = ""

    /**
     * Set by refresh(), possibly from another thread, and polled by CheckConvertTask's worker
     * thread; the AtomicBoolean makes that write visible to the polling loop.
     */
    @JvmField
    var markReadLoaded: AtomicBoolean = AtomicBoolean(false)

    @JvmField
    var searchKeyword: String = ""

    @JvmField
    var isSearchLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    @JvmField
    var showSpeakerOneToast: MutableLiveData<Boolean> = MutableLiveData(false)

    @JvmField
    var showSpeakerManyToast: MutableLiveData<Boolean> = MutableLiveData(false)

    @JvmField
    var isSpeakerRoleShowing: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Stays -1 until the caller sets it; every lookup in CheckConvertTask and in the speaker-role
     * extensions uses this id.
     */
    @JvmField
    var recordId: Long = -1L

    @JvmField
    var searchResultCount: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    var convertStatus: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    var isSpeakerRoleEnabled: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    var speakerRoleNumber: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    var lastSearchText: String = ""

    @JvmField
    var isSearchVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    @JvmField
    var searchResultState: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    var keyWords: MutableLiveData<List<String>> = MutableLiveData()

    @JvmField
    var isKeywordsLoaded: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    var isConvertFileLoaded: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    val searchItems: MutableLiveData<List<ConvertSearchBean>> = MutableLiveData()

    /**
     * Holds a pair of the first visible adapter position and that item's top offset in pixels,
     * written only by saveScrollPosition.
     */
    @JvmField
    var scrollPosition: MutableLiveData<Pair<Int, Int>> = MutableLiveData()

    @JvmField
    var searchHelper: SearchHelper? = null

    /**
     * Setting the flag releases the wait loop in CheckConvertTask.doInBackground.
     */
    override fun refresh() {
        DebugUtil.i("PlaybackConvertModelWrapper", "onMarkReadReady")
        markReadLoaded.set(true)
    }

    override fun onCleared() {
        DebugUtil.i("PlaybackConvertModelWrapper", "onClear")
        DebugUtil.i("PlaybackConvertModelWrapper", "staticsEvent 文本搜索:" + convertSearchCount + " 关键词标签:" + 0)
        val searchCount = convertSearchCount
        // The statistics event is sent only when at least one search was counted, so a screen with
        // zero searches reports nothing.
        if (searchCount > 0) {
            ConvertStaticsUtil.addInConvertSearchEvent(searchCount)
        }
        convertSearchAnim = null
        DebugUtil.d("ConvertSearchAnim", "reset")
        // This counter lives on KeyWordAnimators rather than on this ViewModel, so it is zeroed
        // here when the ViewModel is cleared.
        KeyWordAnimators.instanceCount = 0
    }

    fun isScrollPositionAtFirstItem(): Boolean {
        val value = scrollPosition.value
        // Only the position is checked, not the offset, so a saved pair of (0, -40) still counts
        // as the first item.
        return value != null && value.first == 0
    }

    fun restoreScrollPosition(layoutManager: LinearLayoutManager) {
        val value = scrollPosition.value
        DebugUtil.d("PlaybackConvertModelWrapper", "restoreScrollPosition position:$value")
        // Does nothing if no position was saved; otherwise the saved item is placed at its saved
        // top offset.
        if (value != null) {
            layoutManager.scrollToPositionWithOffset(value.first, value.second)
        }
    }

    fun saveScrollPosition(name: String, layoutManager: LinearLayoutManager) {
        val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition gives -1 when no item is visible; returning here keeps any
        // earlier saved position.
        val offset = if (-1 == findFirstVisibleItemPosition) {
            DebugUtil.d("PlaybackConvertModelWrapper", name + " saveScrollPosition don't find visible item")
            return
        } else {
            val firstVisiblePosition = layoutManager.findViewByPosition(findFirstVisibleItemPosition)
            // Uses the view's top relative to the list, or 0 if that view is not found; for
            // example, item 5 scrolled 30 px up is saved as (5, -30).
            firstVisiblePosition?.top ?: 0
        }

        val position = Pair(findFirstVisibleItemPosition, offset)
        DebugUtil.d("PlaybackConvertModelWrapper", name + " saveScrollPosition position:" + (position))
        // setValue is LiveData's main-thread setter, so this method has to be called on the main
        // thread.
        scrollPosition.setValue(position)
    }

    /**
     * Carries the background results to onPostExecute; a null result means no media record or no
     * convert record was found.
     */
    data class InitConvertResult(
        var convertRecord: ConvertRecord? = null,
        var convertFileContents: ArrayList<ConvertContentItem>? = null,
        var keyWords: List<String> = emptyList()
    )

    /**
     * Declared inner so the background work can write the enclosing ViewModel's record, fileSize,
     * fileFormat and duration fields directly.
     */
    inner class CheckConvertTask : AsyncTask<Void, Void, InitConvertResult>() {
        override fun doInBackground(vararg params: Void?): InitConvertResult? {
            val appContext = BaseApplication.getAppContext()
            var latestConvertRecord: ConvertRecord? = null
            var convertFileContents: ArrayList<ConvertContentItem>? = null
            var initConvertResult: InitConvertResult? = null
            // Cloud configuration is initialised only when the convert statement permission has
            // been granted.
            if (PermissionUtils.isStatementConvertGranted(BaseApplication.getAppContext())) {
                CloudConfigBootstrap.initCloudConfig()
            }
            val query = MediaDBUtils.queryRecordById(recordId)
            // With no media record for recordId, nothing is loaded and a null result is returned.
            if (query != null) {
                record = query
                fileSize = query.mFileSize
                DebugUtil.i(
                    "PlaybackConvertModelWrapper",
                    "CheckConvertTask start. record:$record"
                )
                if (PermissionUtils.hasReadAudioPermission()) {
                    // Runs before selectByRecordId, so any row this call rewrites to recordId is
                    // found by the lookup below.
                    ConvertDbUtil.updateRecordIdByMediaPath(record?.data, recordId)
                }
                latestConvertRecord = ConvertDbUtil.selectByRecordId(recordId)
                // Without a convert record, only the file format and duration are read, and the
                // result stays null.
                if (null == latestConvertRecord) {
                    DebugUtil.i("PlaybackConvertModelWrapper", "MediaMetadataRetriever start.}")
                    val fileInfo = MediaDBUtils.getFileFormatAndDurationFromUri(
                        MediaDBUtils.genUri(recordId)
                    )
                    fileFormat = fileInfo.first
                    duration = fileInfo.second
                    DebugUtil.i("PlaybackConvertModelWrapper", "MediaMetadataRetriever end.}")
                } else {
                    DebugUtil.i(
                        "PlaybackConvertModelWrapper",
                        "CheckConvertTask check progress.convertRecord = $latestConvertRecord "
                    )
                    val localPath = latestConvertRecord!!.convertTextfilePath
                    val fileName =
                        if (TextUtils.isEmpty(localPath)) {
                            null
                        } else {
                            val convertSaveDir = NewConvertResultUtil.getConvertSavePath(appContext) + File.separator
                            // Strips the save directory prefix to leave a name relative to it, so
                            // "<saveDir>/a.txt" becomes "a.txt"; a path outside that directory is
                            // left unchanged.
                            localPath!!.replace(convertSaveDir, "")
                        }
                    DebugUtil.i(
                        "PlaybackConvertModelWrapper",
                        "getConvertFileName, convertFileName:$fileName convertFilePath = $localPath"
                    )
                    if (!TextUtils.isEmpty(fileName)) {
                        try {
                            // A read failure is only logged, which leaves the contents null;
                            // onPostExecute turns that into an empty list when the convert is
                            // complete.
                            convertFileContents = ConvertContentUtil.readConvertContent(appContext, fileName!!)
                        } catch (e: Exception) {
                            DebugUtil.e(
                                "PlaybackConvertModelWrapper",
                                "readConvertContent error.$e", e
                            )
                        }
                    }
                    val queryKeyWords = KeyWordDbUtils.queryKeyWords(recordId)
                    // Only the keyword names are passed on.
                    val keyWords = queryKeyWords.map { it.name }
                    DebugUtil.i("PlaybackConvertModelWrapper", "start wait mark load complete")
                    // Spin until refresh() reports that the marks have been read
                    while (!markReadLoaded.get()) {
                    }
                    DebugUtil.i("PlaybackConvertModelWrapper", "end wait mark load complete")
                    // A result is built only on this branch, after the marks wait has ended.
                    initConvertResult = InitConvertResult(latestConvertRecord, convertFileContents, keyWords)
                }
            }
            return initConvertResult
        }

        /**
         * Runs on the main thread, which is why the LiveData below are set with value rather than
         * postValue.
         */
        override fun onPostExecute(initConvertResult: InitConvertResult?) {
            val convertFileContents: ArrayList<ConvertContentItem>? = initConvertResult?.convertFileContents
            val latestConvertRecord = initConvertResult?.convertRecord
            val keyWords = initConvertResult?.keyWords ?: emptyList()
            // Keywords are published even for a null result, as an empty list.
            this@PlaybackConvertViewModel.keyWords.value = keyWords
            val speakerOriginCount = latestConvertRecord?.speakerRoleOriginalNumber
            val isCompleteConvert = ConvertDbUtil.checkAlreadyConvertComplete(latestConvertRecord)
            val isConvertCurrent = ConvertTaskThreadManager.checkIsTaskRunning(recordId)
            DebugUtil.i(
                "PlaybackConvertModelWrapper",
                "CheckConvertTask isCompleteConvert = $isCompleteConvert, isConvertCurrent = $isConvertCurrent, speakerRoleOriginalNumber: $speakerOriginCount"
            )
            // A completed convert takes priority over a running task; the running check only
            // matters when the convert is not complete.
            if (isCompleteConvert) {
                convertContents = convertFileContents ?: ArrayList()
                if (OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
                    // Speaker roles are enabled only when the feature check passes and the record
                    // has canShowSpeakerRole equal to 1.
                    isSpeakerRoleEnabled.value = latestConvertRecord != null && latestConvertRecord.canShowSpeakerRole == 1
                } else {
                    isSpeakerRoleEnabled.value = false
                }
                // A missing original speaker count is published as 0.
                val latestSpeakerCount = speakerOriginCount ?: 0
                speakerRoleNumber.value = latestSpeakerCount
                convertStatus.value = 3
            } else if (isConvertCurrent) {
                // While a convert task is running, convertStatus is left unchanged and only the
                // scroll callback is notified.
                convertSearchAnim?.onScrollFinished()
            } else {
                DebugUtil.d("PlaybackConvertModelWrapper", "mConvertStatus value " + convertStatus.value)
                // Neither complete nor running sets status 1, and this includes a null result.
                convertStatus.value = 1
            }
        }
    }
}
