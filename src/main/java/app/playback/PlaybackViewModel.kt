/*
 * Holds the playback page's state: it owns the PlaybackPlayerController, the MarkHelper built on
 * it, and the LiveData the page observes. readMarkTag loads on an IO coroutine, refreshing name,
 * path, duration and mime type from the media store and creating soundFileHelper. It then runs
 * LoadAmpAndMarkCoroutine and hands the MarkLists to prepareAmplitudeAndMark, which refreshes the
 * marks and either fills amplitudeListLive on the main thread before auto play or asks
 * soundFileHelper to decode amplitudes. panelShowStatusLive and controlFirstTipLive merge several
 * sources by mutating one shared PanelShowStatus and setting it again. Share events are forwarded
 * to shareCallback, and onCleared cancels the jobs and releases the player, receiver and helpers.
 */
package app.playback

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renlano.base.BaseApplication
import com.renlano.base.ext.registerReceiverCompat
import androidx.core.content.ContextCompat
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ToastManager
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.sync.db.RecordDataSync
import com.renlano.common.utils.AmpFileUtil
import com.renlano.common.utils.RecordModeUtil
import com.renlano.summary.RecordSummaryManager
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import oplus.multimedia.soundrecorder.playback.mute.MuteDataManager
import app.amplitude.AmplitudeListUtil
import app.amplitude.AmplitudeTask
import app.markList.MarkHelper
import app.markdata.MarkLists
import app.wave.AmplitudeProvider
import app.wave.WaveViewUtil
import app.notification.NotificationBridge
import app.notification.NotificationState
import app.stitch.SummaryBridge
import app.track3.RateLimitMessage
import app.share.ShareCallback

class PlaybackViewModel : ViewModel(), PlayerHelperBasicCallback, ShareCallback {
    var recordUuid: String? = null
    var cachedTitle: String? = null
    var startPlayModel: StartPlayModel? = null
    var amplitudeLoader: AmplitudeTask? = null
    /**
     * Number of wave lines the play duration needs, recomputed by every correctAmplitudeList call.
     */
    var waveLineCount: Int = 0
    /**
     * Set to true by fastSeek just before it seeks.
     */
    var seekPending = false
    var lastMarkBean: MarkDataBean? = null
    /**
     * The outer loading coroutine from readMarkTag; amplitudeJob is its child, and cancelCallbacks
     * cancels and clears both.
     */
    var readMarkJob: Job? = null
    var amplitudeJob: Job? = null
    var pendingTabIndex: Int? = null
    /**
     * Holds the fromUI flag of the last addMark call that returned a valid index.
     */
    var dbMarksChanged = false
    /**
     * Set by addMark and whenever LoadAmpAndMarkCoroutine inserts a sync row.
     */
    var isNeedRefresh = false
    var dialogProvider: (() -> MutableLiveData<Boolean>)? = null
    /**
     * Refreshed when marks are ready, either by prepareAmplitudeAndMark or at once by
     * setMarkReadyCallback.
     */
    private var markReadyCallback: PlaybackRefreshable? = null
    private var muteDataManager: MuteDataManager? = null
    var isAutoMark = false
    var selectedMarkBean: MarkDataBean? = null
    var shareReceiver: NotificationActionReceiver? = null
    var shareCallback: ShareCallback? = null
    /**
     * Built anew by each readMarkTag load for the played path; released and cleared in onCleared.
     */
    var soundFileHelper: AmplitudeListUtil? = null
    var isShareFailed: Boolean = false
    var shareUri: Uri? = null
    var isShareSuccess = false
        private set
    var isLocalFile = false
    /**
     * Makes readMarkTag load only once; onCleared resets it.
     */
    var isMarkTagRead = false
    var currentRecord: Record? = null
    /**
     * Set when loading starts; startPlayForAuto logs the time elapsed since then.
     */
    var ampParseStartTime: Long = 0L
    var noteId: String? = null

    /**
     * Created, with initPlayer called, before init runs, because markManager is built on it there.
     */
    val player: PlaybackPlayerController =
        PlaybackPlayerController(this).apply { initPlayer() }
    val hasAmpLive = MutableLiveData<Boolean>()
    val hasConvertContentLive = MutableLiveData(false)
    val convertShowSwitchLive = MutableLiveData(false)
    val isShareLive = MutableLiveData(false)
    val speakerNumberLive = MutableLiveData<Int>()
    val controlFirstTipLive = MediatorLiveData<ControlFirstTipState>()
    val showActivityControlViewLive = MutableLiveData<Boolean>()
    val panelShowStatusLive = MediatorLiveData<PanelShowStatus>()
    val notificationBtnStatusLive = MediatorLiveData<NotificationBtnStatus>()
    /**
     * Starts as an empty list; prepareAmplitudeAndMark clears and refills this same list before
     * setting the corrected copy.
     */
    val amplitudeListLive: MutableLiveData<MutableList<Int>> = MutableLiveData(ArrayList())
    val recordTypeLive = MutableLiveData(-1)
    val isAmpPreparedLive = MutableLiveData<Boolean>()
    /**
     * Stays -1 until set; readMarkTag and loadNoteData query by it.
     */
    var mediaId: Long = -1
    /**
     * Set from the play path in prepareAmplitudeAndMark and returned by getKeyId.
     */
    private var keyId = ""
    val summaryStateLive: MutableLiveData<Int> = MutableLiveData<Int>()
    var isFirstIn = true
    var isNeedAutoPlay = true
    val isMarkLoadingLive = MutableLiveData<Boolean>()
    val isPlayerPrepared = MutableLiveData<Boolean>()
    val displayNameLive = MutableLiveData<String>()
    val playPathLive = PlayPathLive()
    val markProgressLive = MutableLiveData<Boolean>()
    val selectedMarkTimeLive = MutableLiveData<Long>()
    val markEditStateLive = CustomMutableLiveData<Int>()
    /**
     * Is -1 while no mark is selected; addMark sets it to the new mark's index.
     */
    var selectedMarkIndex: Int = -1
    val isAddingMarkLive = MutableLiveData(false)
    val isSkipMuteLive = MutableLiveData(false)
    val isSelectedLive = MutableLiveData(false)
    val isEditingLive = MutableLiveData(false)
    val isPlayingToolLive = MutableLiveData(false)
    var mediaTitle: String = ""
    val isConvertRunningLive = MutableLiveData(false)
    var searchText: String = ""
    val isPlayerReady = MutableLiveData(false)
    val autoPlayChecked = MutableLiveData(false)
    val isPlayingLive = MutableLiveData(false)
    val currentTabLive = MutableLiveData(0)
    /** Whether the audio tab shows its marks list below the wave. */
    val showMarkList = MutableLiveData(true)
    /** The audio tab's mark dialogs, reopened with their mark and typed name after recreation. */
    val markRenameDialogShow = MutableLiveData(false)
    var markDialogShow = false
    var renameMark: MarkDataBean? = null
    var renameMarkContent: String? = null
    var dialogMark: MarkDataBean? = null
    var lastPosition = -1
    var lastSeekPosition = -1
    val mimeTypeLive = MutableLiveData<String>()

    /**
     * Created on first access; onCleared touches it to unregister, which creates it if it was
     * never used.
     */
    val summaryCallback: PlaybackSummaryCallback by lazy { PlaybackSummaryCallback(this) }

    val notificationStateProvider: NotificationState by lazy {
        NotificationState().apply {
            title = displayNameLive
            // notificationId is 1 while player.playState is 2 or 4, and 0 otherwise.
            notificationId = player.playState.map { if (it == 2 || it == 4) 1 else 0 }
            expireTime = player.curTime
            // Read once, when this lazy value is first accessed. A duration that changes later
            // does not reach the notification through this field, and neither does a later change
            // to isLocalFile through active.
            lastUpdateTime = player.getDuration()
            // The mark button is disabled while picture marking or convert search is active.
            lockScreenVisible = notificationBtnStatusLive.map(ShowFlagPredicate)
            soundEnabled = markProgressLive
            delay = selectedMarkTimeLive
            active = !isLocalFile
        }
    }

    // milliseconds covered by one wave line
    var pixelsPerSample: Float = WaveViewUtil.getOneWaveLineTime(BaseApplication.getAppContext())

    val markManager: MarkHelper

    /**
     * Each source writes its field into the one PanelShowStatus held by the mediator and then sets
     * that same object again, so observers are notified although the reference is unchanged.
     */
    init {
        panelShowStatusLive.value = PanelShowStatus()
        panelShowStatusLive.addSource(hasConvertContentLive) {
            panelShowStatusLive.value?.hasConvertContent = it
            panelShowStatusLive.value = panelShowStatusLive.value
        }
        panelShowStatusLive.addSource(convertShowSwitchLive) {
            panelShowStatusLive.value?.convertShowSwitch = it
            panelShowStatusLive.value = panelShowStatusLive.value
        }
        panelShowStatusLive.addSource(showActivityControlViewLive) {
            panelShowStatusLive.value?.showActivityControlView = it
            panelShowStatusLive.value = panelShowStatusLive.value
        }
        panelShowStatusLive.addSource(currentTabLive) {
            panelShowStatusLive.value?.currentTab = it
            panelShowStatusLive.value = panelShowStatusLive.value
        }
        panelShowStatusLive.addSource(summaryStateLive) {
            panelShowStatusLive.value?.summaryStatus = it
            panelShowStatusLive.value = panelShowStatusLive.value
        }
        // The summary-support source is added only when the bridge returns one; otherwise
        // hasSummaryFunctions keeps its default of false.
        SummaryBridge.querySupportRecordSummary()?.let { supportLive ->
            panelShowStatusLive.addSource(supportLive) {
                panelShowStatusLive.value?.hasSummaryFunctions = it
                panelShowStatusLive.value = panelShowStatusLive.value
            }
        }
        // Must be assigned before playPathLive gets any value, because PlayPathLive.setValue
        // writes markManager.playPath.
        markManager = MarkHelper(player, viewModelScope, false)
        // The value was assigned at the start of init, so this branch always runs. ControlFirstTipState
        // wraps the same PanelShowStatus instance, which it then tracks.
        if (panelShowStatusLive.value != null) {
            controlFirstTipLive.value = ControlFirstTipState(panelShowStatusLive.value!!)
            // speakerNumber stays 0 until speakerNumberLive emits.
            controlFirstTipLive.addSource(panelShowStatusLive) {
                controlFirstTipLive.value?.panelStatus = it
                controlFirstTipLive.value = controlFirstTipLive.value
            }
            controlFirstTipLive.addSource(speakerNumberLive) {
                controlFirstTipLive.value?.speakerNumber = it
                controlFirstTipLive.value = controlFirstTipLive.value
            }
        }
    }

    /**
     * seekListener, amplitudeCallback and the callback made in prepareAmplitudeAndMark are
     * separate PlaybackCallbacks instances on this view model.
     */
    val seekListener = PlaybackCallbacks(this)

    val amplitudeProvider = object : AmplitudeProvider {
        // The provider's "duration" is the play position, as in the edit page's provider.
        override fun getDuration(): Long = player.getCurrentPosition()

        // A fixed ceiling of 10000 is reported for the wave.
        override fun getMaxAmplitude(): Int = 10000
    }

    val amplitudeCallback = PlaybackCallbacks(this)

    /** Keeps the mark helper's play path in step with the played file. */
    inner class PlayPathLive : MutableLiveData<String>() {
        // postValue also ends up here on the main thread, so the path posted by readMarkTag
        // updates the mark helper too.
        override fun setValue(value: String?) {
            super.setValue(value)
            markManager.playPath = value
        }
    }

    /**
     * The three share handlers record the result in shareUri and isShareSuccess before forwarding
     * to shareCallback, which may be null.
     */
    override fun onShareSuccess(uri: Uri?) {
        DebugUtil.i(TAG, "onShareSuccess...")
        shareUri = uri
        isShareSuccess = true
        shareCallback?.onShareSuccess(uri)
    }

    override fun onShowWaitingDialog() {
        DebugUtil.i(TAG, "onShowWaitingDialog...")
        shareUri = null
        isShareSuccess = false
        shareCallback?.onShowWaitingDialog()
    }

    override fun onShareFailed() {
        DebugUtil.e(TAG, "onShareFailed...")
        shareUri = null
        isShareSuccess = false
        isShareFailed = true
        shareCallback?.onShareFailed()
    }

    /**
     * Copies the first media store row whose _data matches inputPath case-insensitively into the
     * sync database, with a new UUID and dirty and upload status set to 1. It also hands that
     * row's MD5 to currentRecord. With no match, nothing is written.
     */
    fun insertMissingMediaRecord(inputPath: String?, appContext: Context) {
        val records: List<Record>? =
            RecordDataSync.getMediaData(appContext, MediaDBUtils.BASE_URI, "_data COLLATE NOCASE = ? ", arrayOf(inputPath),
                -1, -1)
        if (records != null && records.size > 0) {
            val recordTemp = records[0]
            recordTemp.setUuid(UUID.randomUUID().toString())
            recordTemp.setRecordType(RecordModeUtil.getRecordTypeForMediaRecord(recordTemp))
            recordTemp.setDirty(1)
            recordTemp.checkMd5()
            recordTemp.setSyncUploadStatus(1)
            recordTemp.checkMd5()
            RecorderDBUtil.insertRecordData(appContext, recordTemp.convertToContentValues())
            DebugUtil.i(TAG, "writeAmpData: no record found in syncDb, insert media record $recordTemp")
            currentRecord?.setMD5(recordTemp.getMD5())
        }
    }

    fun readMarkTag() {
        // A repeat call only resets markEditStateLive to 0.
        if (isMarkTagRead) {
            markEditStateLive.setValue(0)
            return
        }
        isMarkTagRead = true
        DebugUtil.i(TAG, "readMarkTag")
        readMarkJob = viewModelScope.launch(Dispatchers.IO) {
            SummaryBridge.updateSummarySupport(false)
            ampParseStartTime = System.currentTimeMillis()
            val record = MediaDBUtils.queryRecordById(mediaId)
            // A missing record leaves the live values as they were; currentRecord becomes null and
            // the path falls back to playPathLive.
            if (record == null) {
                DebugUtil.i(TAG, "getRecordInfoFromMedia error")
            } else {
                DebugUtil.i(TAG, "getRecordInfoFromMedia success")
                // Only changed values are posted, so unchanged ones do not notify observers again.
                if (record.getDisplayName() != displayNameLive.value) {
                    displayNameLive.postValue(record.getDisplayName())
                }
                if (record.getData() != playPathLive.value) {
                    playPathLive.postValue(record.getData())
                    recordTypeLive.postValue(RecordModeUtil.recordType(record.getRelativePath()))
                }
                if (record.getDuration() != player.getDuration()) {
                    player.durationLive.postValue(record.getDuration())
                }
                if (record.getMimeType() != mimeTypeLive.value) {
                    mimeTypeLive.postValue(record.getMimeType())
                }
            }
            currentRecord = record
            loadNoteData()
            val path = currentRecord?.getData() ?: playPathLive.value
            soundFileHelper = AmplitudeListUtil(BaseApplication.getAppContext(), path, MediaDBUtils.genUri(mediaId))
            // Shared by the loading child and the timeout below: whichever reaches its check first
            // runs prepareAmplitudeAndMark, and the other skips it.
            var isPrepared = false
            var markLists: MarkLists? = null
            amplitudeJob = launch(Dispatchers.IO) {
                markLists = LoadAmpAndMarkCoroutine.run(this@PlaybackViewModel, path)
                if (!isPrepared) {
                    isPrepared = true
                    prepareAmplitudeAndMark(this@PlaybackViewModel, path, markLists, getInitialDuration(this@PlaybackViewModel))
                }
            }
            // if loading takes too long, go on with whatever has been read so far
            delay(20000L)
            // After 20000 ms without a result, markLists may still be null;
            // prepareAmplitudeAndMark then finds no amplitudes and falls back to decoding them
            // from the sound file.
            if (!isPrepared) {
                isPrepared = true
                prepareAmplitudeAndMark(this@PlaybackViewModel, path, markLists, getInitialDuration(this@PlaybackViewModel))
            }
        }
    }

    fun playPath(path: String?, playName: String?) {
        DebugUtil.i(TAG, "playPath: $path, playName: $playName")
        // These values are set on the calling thread, so this must run on the main thread.
        playPathLive.value = path
        displayNameLive.value = playName
        currentRecord?.let {
            it.setDisplayName(playName)
            it.setData(path)
        }
    }

    override fun getKeyId(): String {
        return keyId
    }

    fun setMarkReadyCallback(listener: PlaybackRefreshable?) {
        DebugUtil.i(TAG, "markReadReadyCallback setted, ${markManager.pending.get()})")
        markReadyCallback = listener
        // A callback set after marks are already pending is refreshed at once rather than waiting
        // for the next prepareAmplitudeAndMark.
        if (markManager.pending.get()) {
            markReadyCallback?.let {
                markManager.marks.value
                it.refresh()
            }
        }
    }

    fun reportSummaryShow(methodName: String, canStart: Boolean?, hasSummary: Boolean?) {
        // An existing summary takes precedence: the start event is recorded only when there is no
        // summary and canStart is true.
        if (hasSummary == true) {
            SummaryStaticUtil.addShowViewSummaryEvent(methodName)
        } else if (canStart == true) {
            SummaryStaticUtil.addShowStartSummaryEvent(methodName)
        }
    }

    /**
     * The result of markManager.addMark picks the edit state. -3 sets 4 only when playState is 3,
     * and -2 always sets 4. -1 and below change nothing. 0 or above selects that mark, sets 3,
     * publishes its correctTime and records fromUI in dbMarksChanged.
     */
    fun addMark(fromUI: Boolean, markMetaData: MarkMetaData): Int {
        DebugUtil.i(TAG, "add mark begin")

        val markIndex: Int = markManager.addMark(markMetaData)
        when {
            markIndex == -3 -> if (player.playState.value == 3) {
                markEditStateLive.setValue(4)
            }

            markIndex == -2 -> markEditStateLive.setValue(4)
            markIndex <= -1 -> {}
            else -> {
                selectedMarkIndex = markIndex
                markEditStateLive.setValue(3)
                selectedMarkTimeLive.value = markManager.getMarkAt(markIndex)?.correctTime
                dbMarksChanged = fromUI
            }
        }

        // Runs for every result, so the mark button state and the refresh flag follow each
        // attempt, whether it added a mark or not.
        markProgressLive.value = markManager.canAddMark(-1L)
        isNeedRefresh = true
        return markIndex
    }

    fun startPlayForAuto() {
        DebugUtil.d(TAG, "startPlayForAuto,parse amp time: ${System.currentTimeMillis() - ampParseStartTime}")
        if (isNeedAutoPlay) {
            // The play handler is read and messaged under the player's lock; with no handler
            // nothing is sent. When auto play is off, playState is posted as 0 instead.
            synchronized(player) {
                player.playHandler?.let {
                    val message: Message = it.obtainMessage(1)
                    message.arg1 = 200
                    message.sendToTarget()
                }
            }
        } else {
            player.playState.postValueSafe(0)
        }
    }

    fun fastSeek(isForward: Boolean) {
        // Moves by 3000 ms and clamps. At 1000 ms, backward gives -2000, clamped to 0. At 58500
        // ms, forward with a 60000 ms duration gives 61500, clamped to 60000. With duration 0
        // there is no upper clamp.
        val delta = if (isForward) 3000 else -3000
        var seekTime = player.curTime.getValueWithDefault()
        if (delta == 0) {
            DebugUtil.i(player.getLogTag(), "seekByTime: no need to seek")
        } else {
            seekTime += delta.toLong()
            if (seekTime < 0L) {
                seekTime = 0L
            } else if (seekTime > player.getDuration() && player.getDuration() > 0L) {
                seekTime = player.getDuration()
            }
        }
        seekPending = true
        seekTime(seekTime)
    }

    fun seekTime(time: Long) {
        player.seekTime(time)
        // The next mute check is set 500 ms past the target, capped at the duration: seeking to
        // 59800 of 60000 sets 60000.
        getMuteDataManager()?.nextMutePosition = Math.min(time + 500, player.getDuration())
    }

    fun ensureAmpReady(): Boolean {
        if (!isAmpReady()) {
            ToastManager.showShortToast(
                BaseApplication.getAppContext(),
                com.renlano.common.R.string.wait_by_amp_loading
            )
            return false
        }
        return true
    }

    fun isAmpReady(): Boolean {
        // Ready once amplitudes are prepared or mark loading is reported; either flag alone is
        // enough.
        return isAmpPreparedLive.value == true || isMarkLoadingLive.value == true
    }

    fun getNotificationId(): Int? = NotificationBridge.getNotificationIdByModeAndPage(NotificationBridge.getNotificationMode(isLocalFile), 1)

    fun getMuteDataManager(): MuteDataManager? {
        if (muteDataManager == null) {
            // Created lazily with this view model's hash code; onCleared releases it and clears
            // the field, so a later call builds a new one.
            muteDataManager = MuteDataManager(viewModelScope, this.hashCode())
        }
        return muteDataManager
    }

    fun cancelNotification() {
        DebugUtil.i(TAG, "cancelNotification")
        if (!NotificationBridge.isEnabled()) {
            return
        }
        NotificationBridge.cancelNotification(NotificationBridge.getNotificationMode(isLocalFile), 1)
    }

    /**
     * Playing posts the playback notification; its play and mark buttons reach this view model
     * through one receiver, registered once and not for a page opened from the notification.
     */
    fun showNotification() {
        if (!NotificationBridge.isEnabled()) {
            return
        }
        NotificationBridge.showNotification(NotificationBridge.getNotificationMode(isLocalFile), 1, notificationStateProvider, null)
        if (!isAutoMark && shareReceiver == null) {
            shareReceiver = NotificationActionReceiver(this)
            BaseApplication.getAppContext().registerReceiverCompat(
                shareReceiver, NotificationBridge.getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    fun isMarkEnabled(time: Long = -1): Boolean = markManager.canAddMark(time)

    /**
     * Does nothing unless record summary is supported. Otherwise it reads the note for mediaId on
     * IO, sets noteId and recordUuid, both null when no note is found, and posts the summary state
     * for them.
     */
    fun loadNoteData() {
        if (!FeatureOption.supportRecordSummaryFunction()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val noteData = NoteDbUtils.queryNoteByMediaId(mediaId.toString())
            recordUuid = noteData?.recordUUID
            noteId = noteData?.noteId
            summaryStateLive.postValue(RecordSummaryManager.getSummaryState(mediaId, noteId))
        }
    }

    /**
     * Fits the current amplitudes to ceil(duration / pixelsPerSample) lines, using the player's
     * duration whenever it is not 0. With 10000 ms and 70 ms per line the count is 143, so a
     * 140-value list gets 3 values appended and a 150-value list loses its first 7.
     */
    fun correctAmplitudeList(duration: Long): ArrayList<Int> {
        var duration = duration
        val nData = ArrayList<Int>(amplitudeListLive.value ?: Collections.emptyList<Int>())
        val playerDuration = player.getDuration()
        if (playerDuration != 0L) {
            duration = playerDuration
        }
        waveLineCount = Math.ceil(duration.toDouble() / pixelsPerSample).toInt()
        DebugUtil.d(
            TAG,
            "correctAmplitudeList duration:$duration mNeedWaveLineCount:$waveLineCount"
        )
        // waveLineCount is still updated when there are no amplitudes.
        if ((amplitudeListLive.value ?: mutableListOf()).isEmpty()) {
            return ArrayList()
        }
        //the list from current ampfile is too short, should append some data
        if (waveLineCount > nData.size) {
            val delta = waveLineCount - nData.size
            var last: Int
            last = try {
                nData[nData.size - 1]
            } catch (e: NumberFormatException){
                DebugUtil.d(TAG, "")
                0
            }
            // Each appended value is random between 0 and the last real amplitude, so the padded
            // tail never exceeds it.
            for (i in 0 until delta){
                nData.add(((Math.random() * last).toInt()))
            }

        } else if (waveLineCount > 0 && waveLineCount < (amplitudeListLive.value ?: mutableListOf()).size) { //the list from current ampfile is too long, should delete some datas
            // Extra values are dropped from the front, keeping the last waveLineCount values.
            val delta = nData.size - waveLineCount
            for (i in 0 until delta) {
                nData.removeAt(0)
            }
        }
        return nData
    }

    fun writeAmplitude(playPath: String?, amplitudes: List<Int>?) {
        // Writes only when no amplitude file exists yet for the path and the list is non-empty; an
        // existing file is not overwritten here.
        if (!AmpFileUtil.ampFileIsExists(BaseApplication.getAppContext(), playPath)) {
            DebugUtil.v(TAG, "begin writeAmplitude.")
            if ((amplitudes ?: ArrayList()).isNotEmpty()) {
                AmplitudeListUtil.writeAmplitudeData(
                    BaseApplication.getAppContext(),
                    playPath,
                    player.getPlayUri(),
                    amplitudes
                )
            }
        }
    }

    fun cancelCallbacks() {
        // Clearing the ready callback means nothing refreshes the page after this.
        amplitudeJob?.cancel(null)
        readMarkJob?.cancel(null)
        readMarkJob = null
        amplitudeJob = null
        setMarkReadyCallback(null)
    }

    override fun onCurTimeChanged(time: Long) {
        markProgressLive.postValueSafe(markManager.canAddMark(time))
    }

    override fun getPlayerMimeType(): String? {
        return mimeTypeLive.value
    }

    override fun getPlayerName(): MutableLiveData<String> {
        return displayNameLive
    }

    /**
     * Resets isMarkTagRead and cancels loading before releasing the player, notification, mute
     * manager, receiver and file helper.
     */
    override fun onCleared() {
        DebugUtil.d(TAG, "onCleared")
        isMarkTagRead = false
        cancelCallbacks()
        player.postRelease()
        player.postForceRefresh()
        cancelNotification()
        getMuteDataManager()?.release()
        muteDataManager = null
        if (shareReceiver != null) {
            BaseApplication.getAppContext().unregisterReceiver(shareReceiver)
            shareReceiver = null
        }
        soundFileHelper?.release()
        soundFileHelper = null
        amplitudeLoader = null
        shareCallback = null
        currentRecord = null
        SummaryBridge.unregisterCallback(summaryCallback)
    }

    /**
     * Wraps the same PanelShowStatus object as panelShowStatusLive, together with the speaker
     * count.
     */
    data class ControlFirstTipState(var panelStatus: PanelShowStatus, var speakerNumber: Int = 0)

    data class NotificationBtnStatus(
        var isAddPictureMarking: Boolean = false,
        var isInConvertSearch: Boolean = false
    )

    data class PanelShowStatus(
        var convertShowSwitch: Boolean = false,
        var hasConvertContent: Boolean = false,
        var currentTab: Int = 0,
        var showActivityControlView: Boolean = false,
        var summaryStatus: Int = 0,
        var hasSummaryFunctions: Boolean = false
    ) {
        /**
         * True when summary functions are supported or the posted state counts as having a
         * summary.
         */
        fun hasSummary(): Boolean {
            return hasSummaryFunctions || RecordSummaryManager.hasSummaryByState(summaryStatus)
        }

        /**
         * Convert content goes in the panel only on tab 1 with content present, the switch on and
         * the activity control view hidden. isConvertShowInActivity is the same test with that
         * view shown.
         */
        fun isConvertShowInPanel(): Boolean {
            return !showActivityControlView && hasConvertContent && convertShowSwitch && currentTab == 1
        }

        fun isConvertShowInActivity(): Boolean {
            return showActivityControlView && hasConvertContent && currentTab == 1 && convertShowSwitch && currentTab == 1
        }
    }

    companion object {
        private const val TAG = "PlaybackActivityViewModel"

        /**
         * Taken when the companion object is first initialised, not per view model.
         */
        var startElapsedRealtime: Long = SystemClock.elapsedRealtime()

        fun getInitialDuration(viewModel: PlaybackViewModel): Long {
            var duration = viewModel.player.getDuration()
            DebugUtil.d(
                "PlaybackActivityViewModel",
                "initView duration:$duration"
            )
            // Falls back to getDuration2 when getDuration returns 0.
            if (duration == 0L) duration = viewModel.player.getDuration2()
            return duration
        }

        /**
         * Runs on an IO coroutine from readMarkTag, once per load. It resets the helper's mark
         * state, updates keyId and markManager, refreshes the ready callback, resets the edit
         * state and sets hasAmpLive from whether the mark list is non-empty.
         */
        fun prepareAmplitudeAndMark(
            viewModel: PlaybackViewModel,
            playPath: String?,
            streamInfo: MarkLists?,
            duration: Long,
        ) {
            viewModel.soundFileHelper?.releaseMark()

            DebugUtil.i(
                "PlaybackActivityViewModel",
                "prepareAmplitudeAndMark:" + streamInfo?.markIds?.size
            )
            viewModel.keyId = RecorderDBUtil.getKeyIdByPath((playPath))
            viewModel.markManager.refreshData(streamInfo?.markDataList, viewModel.player.getPlayUri(), playPath)
            viewModel.markReadyCallback?.let {
                viewModel.markManager.marks.value
                it.refresh()
            }
            viewModel.markEditStateLive.postValueSafe(0)
            val hasData = streamInfo?.markDataList?.isNotEmpty() == true
            viewModel.hasAmpLive.postValueSafe(hasData)
            val ampList = streamInfo?.markIds
            // When amplitudes were read, auto play starts after the corrected list is set. Without
            // them, soundFileHelper decodes the file and reports through PlaybackCallbacks and
            // RateLimitMessage instead.
            if (ampList != null && ampList.size > 0) {
                // The live list is filled and corrected on the main thread, where it is read; the
                // amplitudes read are written here, off it.
                Handler(Looper.getMainLooper()).post {
                    viewModel.amplitudeListLive.value?.clear()
                    viewModel.amplitudeListLive.value?.addAll(ampList)
                    viewModel.amplitudeListLive.value = viewModel.correctAmplitudeList(duration)
                    // Runs after the corrected list has been set.
                    viewModel.startPlayForAuto()
                }
                // Runs at once on this thread, possibly before the posted main-thread update, and
                // writes an amplitude file only if none exists yet.
                viewModel.writeAmplitude(playPath, ampList)
            } else { //ask music to parse
                viewModel.soundFileHelper?.setAmplitudeCallback(PlaybackCallbacks(viewModel))
                viewModel.soundFileHelper?.setDecodeFinishListener(RateLimitMessage(viewModel, duration, playPath))
                viewModel.soundFileHelper?.getAmpFromSoundFile()
            }
        }
    }

}
