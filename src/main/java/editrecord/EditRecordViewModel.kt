/*
 * Holds the state of the record-editing screen and drives waveform loading, playback and cutting.
 * readMarkTag reads amplitudes on the IO dispatcher under a timeout. applyAmplitudeModel then pads
 * or trims them to one value per wave line for the audio duration, posts them to amplitudeList and
 * queues a write of the amplitude file. startClipTask hands the selection bounds in
 * clipStartDuration and clipEndDuration, together with the amplitudes and marks, to a
 * ClipRecordTask on the AsyncTask pool. cancelClip, onActivityFinish and onCleared stop that task.
 * filePath and audioId must be set before readMarkTag runs, and both bounds must be set before a
 * cut can start.
 */
package editrecord

import android.content.ContentUris
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.amplitude.AmplitudeListUtil
import app.markdata.MarkLists
import app.wave.AmplitudeProvider
import browsefile.listener.ClipRecordTask
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.utils.AmpFileUtil
import com.renlano.editrecord.R
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import waveutil.WaveSizes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class EditRecordViewModel : ViewModel(), PlayerHelperBasicCallback {
    /**
     * Wave lines needed for the duration, computed as ceil(duration / waveLineWidth); if
     * waveLineWidth were 100, 10,050 ms would give 101 lines.
     */
    var waveLineCount = 0
    var clipRecordTask: ClipRecordTask? = null
    private var markReader: AmplitudeListUtil? = null
    var filePath: String? = null
    /**
     * One thread fed by an unbounded queue, so amplitude file writes run one at a time in the
     * order they were queued; shutdown in onCleared still lets queued writes finish.
     */
    private val writeExecutor = ThreadPoolExecutor(
        1, 1, 180L, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>()
    )
    lateinit var player: EditPlayerController

    /**
     * This runs before the properties declared below it are initialised, because Kotlin
     * initialises in declaration order.
     */
    init {
        player = EditPlayerController(this).apply {
            initPlayer()
        }
    }
    /**
     * Passed as is to every ClipRecordTask that startClipTask creates.
     */
    @JvmField var clipConfig: EditViewModel = EditViewModel()
    var isPlaying = MutableLiveData(false)
    var isPaused = MutableLiveData(false)
    var isClipping = MutableLiveData(false)
    var amplitudeList = MutableLiveData(mutableListOf<Int>())
    @JvmField var clipStartDuration = MutableLiveData<Long>()
    @JvmField var clipEndDuration = MutableLiveData<Long>()
    /**
     * Defaults to -1; startClipTask passes 0 to the task when the value is null.
     */
    @JvmField var markIndex: MutableLiveData<Int> = MutableLiveData(-1)
    var markList = MutableLiveData(arrayListOf<MarkDataBean>())
    @JvmField var isAmpReady = MutableLiveData(false)
    var audioId = -1L
    var playerNameLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Click listener of the extract and remove buttons: extract keeps the selection (cut type 1),
     * remove drops it (cut type 2).
     */
    var switchingClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.remove -> {
                startClipTask(2L)
                CuttingStaticsUtil.addTrimDelete()
            }
            R.id.extract -> {
                startClipTask(1L)
                CuttingStaticsUtil.addTrimExtract()
            }
        }
    }
    /** Milliseconds of audio one wave line stands for. */
    var waveLineWidth = WaveSizes.getAmplitudeDuration(BaseApplication.getAppContext())

    /**
     * A drag of the wave while playback is paused (player state 3 or 5) marks the player as
     * dragged; every drag is counted.
     */
    val dragListener = WaveRecyclerView.DragListener {
        val value = player.playState.value
        if (value == 3 || value == 5) {
            DebugUtil.i("EditViewModel", "onDraged")
            player.isDragged = true
        }
        CuttingStaticsUtil.addTrimDragWave()
    }

    /**
     * Reports the player's current position as the duration and a fixed maximum amplitude of
     * 10000.
     */
    val liveMaxAmplitude = object : AmplitudeProvider {
        override fun getDuration(): Long {
            return player.getCurrentPosition()
        }

        override fun getMaxAmplitude(): Int {
            return 10000
        }
    }

    companion object {
        /**
         * Shared by every instance, so the 700 ms click guard carries over between view models; it
         * starts at class load, so a click within 700 ms of that is ignored.
         */
        private var lastClickElapsed = SystemClock.elapsedRealtime()
    }

    override fun onCleared() {
        DebugUtil.i("EditViewModel", "on cleared")
        player.release(true)
        player.postForceRefresh()
        writeExecutor.shutdown()
        // The task is cancelled first and only then loses its link to this model; the running cut
        // no longer refers to a cleared model, and its media entry is kept.
        cancelClipTask(false)
        if (clipRecordTask != null) {
            clipRecordTask!!.editViewModel = null
        }
        clipRecordTask = null
    }

    /**
     * Does nothing without a task; otherwise it interrupts the task, flags its clipRecord as
     * cancelled and, when asked, deletes that record's media entry on the shared single executor
     * (skipped if that executor is null).
     */
    private fun cancelClipTask(cancelDbData: Boolean) {
        if (clipRecordTask != null) {
            clipRecordTask!!.cancel(true)
            val cr = clipRecordTask!!.clipRecord
            if (cr != null) {
                DebugUtil.i("ClipRecord", "setCanceled true")
                cr.isCancelClip = true
                if (cancelDbData) {
                    if (cr.uri != null) {
                        ExecutorManager.singleExecutor?.execute { MediaDBUtils.delete(cr.uri) }
                    }
                }
            }
        }
    }


    /**
     * The user stopped the cut: the dismissed progress dialog then leaves the screen as it was.
     */
    fun cancelClip() {
        needsRefresh = true
        cancelClipTask(true)
    }

    /**
     * clipId is the cut type the task receives. The guard timestamp moves only on accepted clicks:
     * with the last click at 10,000 ms, a click at 10,500 is dropped and one at 10,710 goes
     * through.
     */
    fun startClipTask(clipId: Long) {
        val nowClickElapsed = SystemClock.elapsedRealtime()
        //700ms 内的重复点击直接忽略
        if (nowClickElapsed - lastClickElapsed < 700) {
            return
        }
        lastClickElapsed = nowClickElapsed
        if (player.getPlayUri() == null) {
            return
        }
        needsRefresh = false

        //判断变量有效性
        val uri: Uri? = player.getPlayUri()
        // parseId takes the numeric last path segment of the content URI as the record id.
        val id = if (uri != null) ContentUris.parseId(uri) else null

        val startDuration: Long? = clipStartDuration.value
        val endDuration: Long? = clipEndDuration.value
        val totalDuration = player.getDuration()
        val markId = id
        if (markId != null && startDuration != null && endDuration != null) {
            // Playback is stopped before the cut reads the file; the new task replaces any earlier
            // reference in clipRecordTask.
            player.postStopPlay()
            clipRecordTask = ClipRecordTask(clipConfig, markIndex.value ?: 0)
            clipRecordTask?.amplitudes = amplitudeList.value ?: arrayListOf<Int>()
            clipRecordTask?.markDataList = markList.value ?: arrayListOf()
            // Parameters in order: record id, selection start, selection end, total duration, cut
            // type.
            clipRecordTask?.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                markId,
                startDuration,
                endDuration,
                totalDuration,
                clipId
            )
        } else {
            DebugUtil.e("EditViewModel", "control clipStartDuration or clipEndDuration is null.")
        }
    }

    /**
     * 按波形线数量校正振幅数据，并刷新标记列表
     */
    private fun applyAmplitudeModel(markLists: MarkLists?, duration: Long) {
        val ids = markLists?.markIds
        val totalDuration = duration
        if (ids != null && ids.size > 0) {
            DebugUtil.i("EditViewModel", "prepareAmplitudeAndMark start correct amp")
            var apm = ArrayList(ids)
            // The player's duration wins when it is known; the caller's duration is used only
            // while the player reports 0.
            val duration = player.getDuration().let { playerDuration ->
                if (playerDuration != 0L) playerDuration else totalDuration
            }
            waveLineCount = ceil(duration.toDouble() / waveLineWidth).toInt()
            DebugUtil.i("EditViewModel", "duration=$duration mNeedWaveLineCount=$waveLineCount")
            if (apm.isEmpty()) {
                apm = ArrayList()
            } else {
                markReader?.cancelDecodeTask()
                // Example: amplitudes [5, 9, 4] with 5 wave lines get two random values below 4
                // appended; with 2 wave lines they become [5, 9]; when waveLineCount is 0 they
                // stay unchanged.
                if (waveLineCount > apm.size) {
                    //不足的部分用随机振幅补齐
                    val padNumber = waveLineCount - apm.size
                    val maxValue = apm.get(apm.size - 1)
                    for (j in 0 until padNumber) {
                        // Math.random() is below 1, so each padded value lies between 0 and
                        // maxValue - 1, and is always 0 when the last amplitude is 0.
                        apm.add((Math.random() * maxValue).toInt())
                    }
                } else if ((waveLineCount > 0) && (waveLineCount < apm.size)) {
                    apm = ArrayList(apm.subList(0, waveLineCount))
                }
            }
            // postValue applies the list later on the main thread, so the write below is given the
            // corrected list directly.
            amplitudeList.postValue(apm)
            DebugUtil.i("EditViewModel", "prepareAmplitudeAndMark end correct apm")
            if (apm.isNotEmpty()) {
                writeAmplitude(apm)
            }
        }
        // Re-emits the current mark list unchanged, so observers refresh even when no amplitudes
        // were read.
        markList.postValue(markList.value)
    }

    /**
     * 返回数据交给applyAmplitudeModel
     */
    fun readMarkTag() {
        DebugUtil.d("EditViewModel", "readMarkTAG")
        markReader = AmplitudeListUtil(
            BaseApplication.getAppContext(),
            filePath,
            MediaDBUtils.genUri(audioId)
        )
        // The IO block returns to viewModelScope's main dispatcher, which is why isAmpReady can be
        // set with value afterwards.
        readMarkTagJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val duration = player.loadDuration()
                var markLists: MarkLists? = null
                DebugUtil.i("EditViewModel", "readAmpAndMark START, duration:$duration")
                // If reading takes longer than 20,000 ms, withTimeout throws a cancellation that
                // ends the coroutine, and isAmpReady is not set. The timeout only acts at
                // suspension points.
                withTimeout(10000 * 2L) {
                    markLists = MarkLists()
                    DebugUtil.i("EditViewModel", "readAmpAndMark amp get start ")
                    try {
                        markLists?.markIds = markReader?.amplitudes
                        DebugUtil.i("EditViewModel", "readAmpAndMark amp split end ")
                        val markTag = markReader?.markString
                        if (!TextUtils.isEmpty(markTag)) {
                        }
                    } catch (e: ExecutionException) {
                        DebugUtil.e("EditViewModel", "readAmpAndMark ExecutionException error", e)
                    } catch (e: InterruptedException) {
                        DebugUtil.e("EditViewModel", "readAmpAndMark InterruptedException error", e)
                    }
                }
                DebugUtil.i("EditViewModel", "readAmpAndMark READ COMPLET ")
                val idsList = markLists?.markIds
                if (idsList != null && idsList.size > 0) {
                    applyAmplitudeModel(markLists, duration)
                } else {
                    DebugUtil.i("EditViewModel", "get ampList is null orEmpty ")
                    markLists?.markIds = ArrayList<Int>()
                    markLists?.markIds?.add(0)
                    applyAmplitudeModel(markLists, 0L)
                }
            }
            // The player is prepared only after the amplitudes have been handled, and only when a
            // file path is set.
            if (!TextUtils.isEmpty(filePath)) {
                player.prepareUri(player.getPlayUri())
            }

            DebugUtil.i("EditViewModel", "readAmpAndMark set prepareAmplitudAndMark true")
            isAmpReady.value = true
        }
    }


    private lateinit var readMarkTagJob: Job

    /**
     * The existence check runs on the calling thread and the write is queued, so two calls made
     * before the first write finishes can both queue a write.
     */
    fun writeAmplitude(amplitudes: MutableList<Int>?) {
        if (!AmpFileUtil.ampFileIsExists(BaseApplication.getAppContext(), filePath)) {
            DebugUtil.v("EditViewModel", "begin writeAmplitude.")
            writeExecutor.execute {
                AmplitudeListUtil.writeAmplitudeData(
                    BaseApplication.getAppContext(), filePath, MediaDBUtils.genUri(audioId), amplitudes
                )
            }
        }
    }

    @JvmField
    var playerMimeType: String? = null
    @JvmField var pending = false
    @JvmField
    var keyId: String? = null
    var isEditing = false
    /**
     * Set by cancelClip and cleared by each accepted startClipTask.
     */
    var needsRefresh = false

    fun currentPosition(): Long {
        return player.getCurrentPosition()
    }

    override fun getPlayerMimeType(): String? {
        return playerMimeType
    }

    override fun getPlayerName(): MutableLiveData<String> {
        return playerNameLiveData
    }


    var savedState: Bundle? = null

    /** The screen's arguments, copied into this model once. */
    var argumentsBundle: Bundle? = null
    var recordType = MutableLiveData<Int>()
    var isFromOtherApp = false
    var isSaveDialogShowing = MutableLiveData(false)
    /** The name typed in the save dialog, kept across the screen's recreation. */
    var saveFileName: String? = null
    /** The file the last cut was written to. */
    var clipOutputPath: String? = null

    /**
     * Cuts the amplitudes down to the wave lines of the player's duration, as after a cut.
     */
    fun correctAmplitudeData(amplitudes: MutableList<Int>) {
        // This can only shorten the list: 12 amplitudes for 8 wave lines keep the first 8, and 6
        // amplitudes stay as they are. Because it sets value directly, it must be called on the
        // main thread.
        waveLineCount = ceil(player.getDuration().toDouble() / waveLineWidth).toInt()
        if (waveLineCount in 1 until amplitudes.size) {
            amplitudeList.value = ArrayList(amplitudes.subList(0, waveLineCount))
        }
    }

    /**
     * Another user took over the device: playback pauses.
     */
    fun handleUserChange(isFinish: Boolean) {
        DebugUtil.i("EditViewModel", "handleUserChange isFinish=$isFinish")
        // isFinish is only logged; playback pauses either way.
        player.pausePlay()
    }

    /**
     * The screen is finishing: playback stops and a cut still running is cancelled, its
     * unfinished file deleted.
     */
    fun onActivityFinish() {
        player.postStopPlay()
        cancelClipTask(true)
    }

}
