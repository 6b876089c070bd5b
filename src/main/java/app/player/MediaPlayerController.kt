package app.player

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SwitchingObserver
import app.audio.DispatchRunnable
import app.device.CloudHelper
import app.helper.MediaPlayerHelper
import app.listener.OnSpeedChangeListener
import app.recorder.speaker.SpeakerStateManager
import com.renlano.base.BaseApplication
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.base.PlayerHelperCallback

/**
 * Playback front end: UI calls post messages to the "PlayService" thread, while state, position
 * and duration are published through LiveData.
 */
open class MediaPlayerController(val callback: PlayerHelperBasicCallback?) :
    OnSpeedChangeListener,
    PlayerHelperCallback,
    PlaybackControl {
    private var playerHelper: MediaPlayerHelper? = null
    private var timerController: TimerController? = null
    var progressListener: IMediaPlayerSeekable? = null
    private var progressTimer: SwitchingObserver? = null
    /**
     * Set elsewhere; continuePlay() consumes it once by seeking to curTime before resuming.
     */
    protected var needResumeSeek = false
    var stateBeforeTouch = 0

    // Handler on thread
    private var playThread: HandlerThread? = null
    private var playHandler: PlayerMessageHandler? = null

    // Handler on main thread
    private var mainHandler: Handler? = null
    /**
     * 0 after startTimer(), -1 after stopTimer().
     */
    private var timerStatus = -1
    protected val curTime = MutableLiveData(0L)
    private val duration = MutableLiveData(0L)
    private val speed = MutableLiveData(1)
    val isReplaying = MutableLiveData(false)
    val playState = MutableLiveData(-1)
    var lastEvent: String = "init"
    private var lastCompletePosition = -1L

    private val isTouchSeekbar = MutableLiveData(false)

    companion object {
        val PLAYBACK_SPEEDS =
            floatArrayOf(0.5f, 1f, 1.5f, 2f)
    }

    open fun onPlayProgress(time: Int) {}
    open fun getTag(): String {
        throw NullPointerException()
    }

    fun createMediaPlayer() {
        if (playerHelper == null) {
            playerHelper = MediaPlayerHelper(this)
        }
    }

    /**
     * 播放或继续播放
     *
     * @param decodeMillis 指示播放或继续播放开始于某个时刻的音乐
     * @param delay 延迟播放时间
     */
    fun startPlay(
        decodeMillis: Long = seekTime,
        delay: Long = 0
    ) {
        DebugUtil.i(
            getTag(),
            "doStartPlay, timeMill= $decodeMillis, delay=$delay"
        )
        val player = playerHelper; if (player != null) {
        player.playAfterDelay(
            decodeMillis,
            delay
        )
    }
    }


    open fun pausePlay() {
        DebugUtil.i(getTag(), "doPausePlay")
        playerHelper?.pausePlay()
    }

    open fun continuePlay() {
        DebugUtil.i(getTag(), "doContinuePlay")
        // Seek first so playback resumes from curTime, not from the player's own position.
        if (needResumeSeek) {
            val seekTime: Long = getValueWithDefault(curTime)
            playerHelper?.seekTo(seekTime)
            DebugUtil.i(getTag(), "continue seekTo " + curTime.value)
            needResumeSeek = false
        }
        playerHelper?.continuePlay()
    }

    fun createTimer() {
        if (timerController == null) {
            timerController = TimerController(this)
        }
    }

    fun startTimer(
        from: String,
        forceRefresh: Boolean = false
    ) {
        DebugUtil.d(
                getTag(), "startTimerNow, from=" + from
                    + ", forceRefresh=false"
                    + ",timerController=" + (timerController != null)
            )
        timerController?.start()
        timerStatus = 0
    }

    val seekTime: Long
        /**
         * 如果返回负值，代表没有可用seek时间，即没必要走下面的逻辑
         */
        get() {
            val currentTime = getValueWithDefault(curTime)
            DebugUtil.w(getTag(), "getSeekTime currentTimeMillis=$currentTime")
            return if (currentTime in 0..<getDuration()) {
                currentTime
            } else {
                -1L
            }
        }

    fun stopTimer() {
        DebugUtil.i(getTag(), "stopTimerNow")
        timerController?.stop()
        timerStatus = -1
    }

    fun createProgressTimer() {
        if (progressTimer == null) {
            progressTimer = SwitchingObserver(
                this, 10
            )
        }
        // Drop any pending runnable so only one DispatchRunnable is queued per call.
        mainHandler?.removeCallbacksAndMessages(null)
        val timer = progressTimer
        if (timer != null) {
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            mainHandler?.post(
                DispatchRunnable(
                    this,
                    timer,
                    3
                )
            )
        }
    }

    fun postForceRefresh() {
        playHandler?.obtainMessage(8)?.apply {
            obj = true
            sendToTarget()
        }
    }

    final override fun getCurrentPlayerTime(): Long {
        return getCurrentPosition()
    }

    final override fun getDuration(): Long {
        return duration.value ?: 0L
    }

    open fun postRelease() {
        playHandler?.sendEmptyMessage(7)
    }

    fun onSeekTouchEnd() {
        isTouchSeekbar.value = false
    }

    fun onSeekTouchStart() {
        isTouchSeekbar.value = true
        stateBeforeTouch = playState.value ?: 0
    }

    final override fun getKeyId(): String {
        return callback?.getKeyId() ?: ""
    }

    final override fun getPlayerName(): MutableLiveData<String>? {
        return callback?.getPlayerName()
    }

    final override fun getPlayerMimeType(): String? {
        return callback?.getPlayerMimeType()
    }

    fun postStopPlay() {
        playHandler?.sendEmptyMessage(4)
    }

    fun postPause() {
        playHandler?.sendEmptyMessage(102)
    }

    fun postName(name: String) {
        playHandler?.obtainMessage(101)?.apply {
            obj = name
            sendToTarget()
        }
    }

    /**
     * 设置播放地址
     */
    fun setPlayUri(playUri: Uri?, isSynchronized: Boolean) {
        DebugUtil.i(getTag(), "setPlayUri, isSynchronized=$isSynchronized")
        if (isSynchronized) {
            doSetPlayUri(playUri)
        } else {
            playHandler?.obtainMessage(103)?.apply {
                obj = playUri
                sendToTarget()
            }
        }
    }

    /**
     * 加载音频文件的播放时间长度
     */
    fun loadDuration(): Long {
        // Stays 0 when there is no helper or when loading fails.
        var duration: Long = 0
        val playerHelper = this.playerHelper
        if (playerHelper != null) {
            DebugUtil.i("MediaPlayerController", "loadDuration")
            // Uses a separate player so the playing instance is not disturbed. prepare() is
            // synchronous and blocks the calling thread, and finally releases the player on both
            // paths.
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.reset()
                // A null uri throws here and is reported through the catch like any other failure.
                mediaPlayer.setDataSource(BaseApplication.getAppContext(), playerHelper.uri!!)
                mediaPlayer.prepare()
                duration = mediaPlayer.duration.toLong()
                playerHelper.listener?.setTimestamp(duration)
            } catch (e: Exception) {
                DebugUtil.w("MediaPlayerController", "loadDuration error: $e")
                MediaPlayerHelper.reportError(playerHelper)
            } finally {
                mediaPlayer.release()
            }
        }
        return duration
    }

    /**
     * 播放出错释放前处理，aac播放到结尾的异常直接跳到结尾
     */
    fun dealPlayerErrorBeforeRelease(extra: Int): Boolean {
        DebugUtil.i(getTag(), "dealPlayerErrorBeforeRelease extra:$extra")
        // Only MEDIA_ERROR_MALFORMED near the end of an AAC stream counts as handled; posting the
        // duration moves the position to the end.
        if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED && checkAACSeekError()) {
            postDuration(getDuration())
            return true
        }
        return false
    }

    /**
     * aac mime 类型的格式，播放到结尾可能播放异常,在上报异常之前验证一下
     * 判断依据:mime是aac,播放剩余少于23ms
     */
    private fun checkAACSeekError(): Boolean {
        var isCheckOK = false
        val mimeType = getPlayerMimeType()
        if (!mimeType.isNullOrEmpty()) {
            val duration = getDuration()
            if (duration <= 0) {
                DebugUtil.d(
                    getTag(),
                    "checkAACSeekError duration is 0 return"
                )
            } else {
                val seekTime = seekTime
                if (mimeType == "audio/aac" ||
                    mimeType == "audio/aac-adts"
                ) {
                    // Example: duration 60000, position 59990 gives diff 10, which is within 23
                    // ms. At the exact end, seekTime is -1, so diff is duration + 1.
                    val diff = duration - seekTime
                    DebugUtil.d(getTag(), "checkAACSeekError diff: $diff")
                    if (diff <= 23) {
                        isCheckOK = true
                    }
                }
            }
        } else {
            DebugUtil.d(
                getTag(),
                "checkAACSeekError mimeType is null or Empty return"
            )
        }
        return isCheckOK
    }

    fun initHandlerThread() {
        if (playThread != null) {
            DebugUtil.i(getTag(), "initHandlerThread return by has init")
        } else {
            DebugUtil.i(getTag(), "initHandlerThread")
            playThread = HandlerThread("PlayService")
            playThread?.start()
            playThread?.looper?.let {
                playHandler = PlayerMessageHandler(it, this)
            }
        }
        // Sent on every call, including when the thread already exists.
        playHandler?.sendEmptyMessage(0)
    }

    open fun doInit() {
        DebugUtil.i(getTag(), "doInit")
        createMediaPlayer()
        createTimer()
        createProgressTimer()
    }

    open fun doRelease(releaseThread: Boolean) {
        DebugUtil.w(getTag(), "doOnRelease, releaseThread=$releaseThread")
        // Stop the timer before dropping the reference, or its Timer thread keeps firing.
        timerController?.stop()
        playerHelper = null
        timerController = null
        // Clear messages.
        mainHandler?.removeCallbacksAndMessages(null)
        if (releaseThread) {
            playHandler?.removeCallbacksAndMessages(null)
            playThread?.quit()
            playHandler = null
            playThread = null
        }
        val progressTimer = this.progressTimer
        if (progressTimer != null) {
            mainHandler?.post(
                RecordTask(
                    this,
                    progressTimer,
                    releaseThread,
                    0
                )
            )
        }
    }


    /**
     * 处理播放/暂停点击
     */
    final override fun playBtnClick() {
        // Checked here and again in doPlayBtnClick(), because a touch may begin before message 99
        // is handled.
        if ( isTouchSeekbar.value==true) {
            DebugUtil.d(getTag(), "playBtnClick return by mIsTouchSeekbar is true")
            return
        }
        DebugUtil.i(getTag(), "playBtnClick ")
        playHandler?.sendEmptyMessage(99)
    }

    /**
     * 处理播放/暂停点击
     */
    open fun doPlayBtnClick() {
        if (isTouchSeekbar.value==true) {
            DebugUtil.d(
                getTag(),
                "doPlayBtnClick return by mIsTouchSeekbar is true"
            )
            return
        }
        val currentState: Int? = playState.value
        DebugUtil.d(
            getTag(), "doPlayBtnClick, the player state is "
                    + currentState
                    + ", time is "
                    + curTime.value
                    + ", playUri=" + playUri
        )
        // 4 and 5 only toggle between each other; any unknown or null state starts playback.
        when (currentState) {
            0 ->
                startPlay()
            2 ->
                pausePlay()
            3 ->                 // 继续播放
                continuePlay()
            4 ->
                postValueSafe(
                    this.playState,
                    5
                )
            5 ->
                postValueSafe(
                    this.playState,
                    4
                )
            else ->                 // 默认播放状态
                startPlay()
        }
    }

    /**
     * 跳转到指定时间,由于是异步的如果出现了异常的时间更新UI现在
     */
    fun seekTime(pos: Long) {
        playHandler?.obtainMessage(100)?.apply {
            obj = pos
            sendToTarget()
        }
    }

    /**
     * 跳转到指定时间
     */

    open fun doSeekTime(
        timeMills: Long,
        correctCurTime: Boolean
    ) {
        DebugUtil.i(
            getTag(),
            "doSeekTime timeMills=$timeMills, correctCurTime=$correctCurTime"
        )
        // The helper is asked to seek only while isMediaPlayerPreparing(lastEvent) holds; curTime
        // can still be corrected below.
        if (lastEvent.let { isMediaPlayerPreparing(it) }) {
            DebugUtil.d(getTag(), "seekTime  isMediaPlayerPreparing")
            playerHelper?.seekTo(timeMills)
        }
        if (correctCurTime) {
            updateCurTime(timeMills)
        }
    }

    fun postDuration(timeMills: Long) {
        playHandler?.obtainMessage(5)?.apply {
            obj = timeMills
            sendToTarget()
        }

    }

    fun updateCurTime(newCurTime: Long) {
        val timestamp: Long = duration.value ?: 0
        val left: Long = 1
        // A position at or past a known duration (at least 1 ms) is clamped to the duration and
        // stops playback, unless the state is already 0.
        if (left <= timestamp && timestamp <= newCurTime) {
            val currentState: Int? = playState.value
            if (currentState == 0) {
                // STOP and seek
            } else {
                // complete stop
                postValueSafe(playState, 0)
                playerHelper?.stop()
            }
            postValueSafe(curTime, timestamp)
            callback?.onCurTimeChanged(timestamp)
        } else if (lastCompletePosition > newCurTime) {
            postValueSafe(curTime, newCurTime)
            callback?.onCurTimeChanged(newCurTime)
            if ((lastCompletePosition - newCurTime) > 1000) {
                val currentState = playState.value
                if (currentState == 4) {
                    // No restart while the seek bar is held.
                    if (isTouchSeekbar.value != true) {
                        startPlay()
                    }
                } else if (currentState == 5) {
                    postValueSafe(playState, 3)
                    // but Current Time must be corrected in playerHelper
                    playerHelper?.prepareToPlay(newCurTime)
                }
            }
        } else {
            postValueSafe(curTime, newCurTime)
            callback?.onCurTimeChanged(newCurTime)
        }
    }

    fun doSetPlayUri(playUri: Uri?) {
        DebugUtil.d(getTag(), "doSetPlayUri")
        playerHelper?.uri = playUri
        // -1 is below any valid position, so the restart branch in updateCurTime() cannot fire for
        // a new uri.
        lastCompletePosition = -1
    }

    override fun setName(name: String) {
        lastEvent = name
        when (name) {
            "complete" -> {
                DebugUtil.d(
                    getTag(),
                    "onPlayComplete: currentState is ${playState.value}, playUri = $playUri"
                )
                // On completion 2 becomes 4 and 3 becomes 5; other states are left unchanged.
                when (playState.value) {
                    2 -> {
                        postValueSafe(playState, 4)
                    }

                    3 -> {
                        postValueSafe(playState, 5)
                    }

                    else -> {
                        //其他状态不做处理
                    }
                }
                // 0 when there is no helper.
                lastCompletePosition = playerHelper?.getCurrentPosition() ?: 0L
            }

            "replay_start" -> {
                postValueSafe(isReplaying, true)
            }

            "replay_end" -> {
                postValueSafe(isReplaying, false)
            }
        }
    }

    override fun getValue(): Int {  //returns AudioManager.STREAM_*
        val speakerStateManager = SpeakerStateManager.getInstance()
        // From Android S on, a speaker focus request alone selects the voice-call stream; earlier
        // versions also require the speaker to be off.
        if (BaseUtil.isAndroidSOrLater()) {
            if (speakerStateManager.isSpeakerRequestedFocus) {
                return AudioManager.STREAM_VOICE_CALL
            }
        } else {
            if (speakerStateManager.isSpeakerRequestedFocus
                && !SpeakerStateManager
                    .getInstance()
                    .speakerOn) {
                DebugUtil.i("SpeakerStateManager", "===>STREAM_VOICE_CALL")
                return AudioManager.STREAM_VOICE_CALL
            }
            DebugUtil.i("SpeakerStateManager", "===>STREAM_MUSIC")
        }
        return AudioManager.STREAM_MUSIC
    }

    final override fun setLevel(level: Int) {  //level: play state
        // Posts only on change, so observers are not notified for a repeated state.
        if (playState.value != level) {
            postValueSafe(playState, level)
        }
    }

    val playUri: Uri?
        get() {
            return playerHelper?.uri
        }

    final override fun getCurrentPosition(): Long {
        var currentTime = 0L
        // The player is queried only while it is playing; otherwise the last published curTime is
        // returned.
        if (playerHelper != null && isPlayerPrepared) {
            currentTime = playerHelper?.getCurrentPosition() ?: 0L
        } else {
            currentTime = getValueWithDefault(curTime)
        }
        return currentTime
    }

    final override fun getPlayStateLiveData(): MutableLiveData<Int> {
        return playState
    }

    val isPlayerPrepared: Boolean
        get() {
            return playerHelper?.isPlaying() ?: false
        }

    override fun setMode(mode: Int) {
        postValueSafe(playState, 0)
    }

    final override fun hasPaused(): Boolean {
        return playState.value.let {
            // A null state counts as paused.
            !(it == -1 || it == 2 || it == 4)
        }
    }

    fun isMediaPlayerPreparing(event: String): Boolean {
        return CloudHelper.emptyStrings.contains(event)
    }

    final override fun setTimestamp(timestamp: Long) {
        // Non-positive and unchanged durations are ignored.
        if (timestamp > 0 && getDuration() != timestamp) {
            postValueSafe(duration, timestamp)
        }
    }

    override fun getDuration2(): Long {
        // 70; used by TimerController both as the timer period in ms and as the position offset in
        // state 4.
        return 5 * 14L
    }

    override fun seekTo(time: Long) {
        progressListener?.seekTo(time)
    }

    fun isPlayingOrPaused(): Boolean {
        return (playState.value == 2 || playState.value == 4)
    }

}
