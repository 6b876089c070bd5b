/*
 * Controls audio playback for one source through a MediaPlayerHelper and publishes the results in
 * LiveData fields such as playState, curTime and durationLive. The post* and seek calls send
 * numbered messages to a PlayerMessageHandler on a private HandlerThread. Those messages are
 * dropped until initPlayer() has created that handler. The helper reports back through the
 * PlayerHelperCallback overrides: setName for events, setLevel for state and setTimestamp for
 * length. An observer built in createProgressTimer starts the TimerController while playState is 2
 * or 4. The timer's ticks come back through seekTo into updateCurTime, which clamps at the end and
 * restarts or re-prepares after a completion.
 */
package app.player

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.audio.DispatchRunnable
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
 * Open so subclasses can supply getLogTag and onPlayProgress and override the play, pause and
 * release hooks. When callback is null, name and MIME type lookups return null and time-change
 * notifications are skipped.
 */
open class MediaPlayerController(val callback: PlayerHelperBasicCallback?) :
    OnSpeedChangeListener,
    PlayerHelperCallback,
    PlaybackControl {
    var playerHelper: MediaPlayerHelper? = null
    private var timerController: TimerController? = null
    var progressListener: Seekable? = null
    var progressTimer: Observer<Int>? = null
    /**
     * When true, the next continuePlay() first seeks the helper to curTime and then clears the
     * flag.
     */
    var needResumeSeek = false
    /**
     * The playState captured when a seekbar touch begins, or 0 if the state was null then.
     */
    var stateBeforeTouch = 0

    // Handler on thread
    private var playThread: HandlerThread? = null
    var playHandler: PlayerMessageHandler? = null

    // Handler on main thread
    var mainHandler: Handler? = null
    /**
     * Set to 0 by startTimer and to -1 by stopTimer.
     */
    var timerStatus = -1
    val curTime = MutableLiveData(0L)
    val durationLive = MutableLiveData(0L)
    val speed = MutableLiveData(1)
    val isReplaying = MutableLiveData(false)
    val playState = MutableLiveData(-1)
    /**
     * Name of the last event passed to setName. doSeekTime only moves the helper when this is one
     * of PREPARED_EVENTS.
     */
    var lastEvent: String = "init"
    /**
     * Helper position at the last completion, or -1 when none has happened since the URI was
     * applied. updateCurTime compares new times against it.
     */
    var lastCompletePosition = -1L

    val isTouchSeekbar = MutableLiveData(false)

    companion object {
        val PLAYBACK_SPEEDS =
            floatArrayOf(0.5f, 1f, 1.5f, 2f)

        /**
         * Events after which the helper holds a prepared player that can seek.
         */
        private val PREPARED_EVENTS = setOf("prepare", "play", "continue", "pause")
    }

    open fun onPlayProgress(time: Int) {}
    /**
     * Subclasses must override this. Nearly every log call here goes through it, so the base
     * version throws on first use.
     */
    open fun getLogTag(): String {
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
            getLogTag(),
            "doStartPlay, timeMill= $decodeMillis, delay=$delay"
        )
        // With the default arguments playback starts at seekTime, which is -1 when curTime lies
        // outside [0, duration). The helper receives that value unchanged.
        val player = playerHelper; if (player != null) {
        player.playAfterDelay(
            decodeMillis,
            delay
        )
    }
    }


    open fun pausePlay() {
        DebugUtil.i(getLogTag(), "doPausePlay")
        playerHelper?.pausePlay()
    }

    open fun continuePlay() {
        DebugUtil.i(getLogTag(), "doContinuePlay")
        if (needResumeSeek) {
            val seekTime: Long = curTime.getValueWithDefault()
            playerHelper?.seekTo(seekTime)
            DebugUtil.i(getLogTag(), "continue seekTo " + curTime.value)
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
                getLogTag(), "startTimerNow, from=" + from
                    + ", forceRefresh=false"
                    + ",timerController=" + (timerController != null)
            )
        // TimerController.start does nothing while its timer already exists, so repeated calls do
        // not stack timers.
        timerController?.start()
        timerStatus = 0
    }

    val seekTime: Long
        /**
         * 如果返回负值，代表没有可用seek时间，即没必要走下面的逻辑
         */
        get() {
            val currentTime = curTime.getValueWithDefault()
            DebugUtil.w(getLogTag(), "getSeekTime currentTimeMillis=$currentTime")
            // Example: with a duration of 60000, a curTime of 59990 is returned. A curTime of
            // 60000, or any curTime while the duration is still 0, gives -1.
            return if (currentTime in 0..<getDuration()) {
                currentTime
            } else {
                -1L
            }
        }

    fun stopTimer() {
        DebugUtil.i(getLogTag(), "stopTimerNow")
        timerController?.stop()
        timerStatus = -1
    }

    fun createProgressTimer() {
        if (progressTimer == null) {
            // The position timer runs while playing (2) or completed while playing (4).
            progressTimer = Observer { state ->
                if (state == 2 || state == 4) startTimer("playState") else stopTimer()
                // Subclasses follow the state too (the list's quick play shows its notification).
                onPlayProgress(state)
            }
        }
        // Clearing first drops any dispatch or release task still queued from an earlier call, so
        // only the new dispatch remains.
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
        return durationLive.value ?: 0L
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

    fun postEventName(name: String) {
        playHandler?.obtainMessage(101)?.apply {
            obj = name
            sendToTarget()
        }
    }

    /**
     * 设置播放地址
     */
    fun setPlayUri(playUri: Uri?, isSynchronized: Boolean) {
        DebugUtil.i(getLogTag(), "setPlayUri, isSynchronized=$isSynchronized")
        // Synchronous mode sets the URI on the calling thread. Otherwise message 103 carries it to
        // the play thread, and it is lost if initPlayer() has not run.
        if (isSynchronized) {
            applyPlayUri(playUri)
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
        var duration: Long = 0
        val playerHelper = this.playerHelper
        if (playerHelper != null) {
            DebugUtil.i("MediaPlayerController", "loadDuration")
            // A separate MediaPlayer is prepared synchronously just to read the length. This
            // blocks the calling thread, leaves the helper's own player untouched, and the
            // temporary player is released on every path.
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.reset()
                // A null helper URI throws here. The catch then reports the error and the method
                // returns 0.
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
    fun handleAacSeekError(extra: Int): Boolean {
        DebugUtil.i(getLogTag(), "handleAacSeekError extra:$extra")
        // Only a malformed-media error right at the end of an AAC stream is absorbed: the full
        // duration is posted as the new position and true is returned. Any other error returns
        // false.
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
                    getLogTag(),
                    "checkAACSeekError duration is 0 return"
                )
            } else {
                val seekTime = seekTime
                // Example: duration 180000 and seekTime 179985 give a diff of 15, which passes. A
                // seekTime of -1 makes the diff duration + 1, so it only passes for durations up
                // to 22 ms.
                if (mimeType == "audio/aac" ||
                    mimeType == "audio/aac-adts"
                ) {
                    val diff = duration - seekTime
                    DebugUtil.d(getLogTag(), "checkAACSeekError diff: $diff")
                    if (diff <= 23) {
                        isCheckOK = true
                    }
                }
            }
        } else {
            DebugUtil.d(
                getLogTag(),
                "checkAACSeekError mimeType is null or Empty return"
            )
        }
        return isCheckOK
    }

    fun initPlayer() {
        if (playThread != null) {
            DebugUtil.i(getLogTag(), "initHandlerThread return by has init")
        } else {
            DebugUtil.i(getLogTag(), "initHandlerThread")
            // The thread and its handler are created only once, but message 0 is sent on every
            // call, repeated calls included.
            playThread = HandlerThread("PlayService")
            playThread?.start()
            playThread?.looper?.let {
                playHandler = PlayerMessageHandler(it, this)
            }
        }
        playHandler?.sendEmptyMessage(0)
    }

    open fun init() {
        DebugUtil.i(getLogTag(), "init")
        // Each create step is idempotent, so calling init() again keeps the existing helper, timer
        // and observer.
        createMediaPlayer()
        createTimer()
        createProgressTimer()
    }

    open fun release(releaseThread: Boolean) {
        DebugUtil.w(getLogTag(), "doOnRelease, releaseThread=$releaseThread")
        timerController?.stop()
        playerHelper = null
        timerController = null
        // Clear messages.
        mainHandler?.removeCallbacksAndMessages(null)
        // Without releaseThread the play thread and its queued messages survive, so a later
        // initPlayer() reuses them.
        if (releaseThread) {
            playHandler?.removeCallbacksAndMessages(null)
            playThread?.quit()
            playHandler = null
            playThread = null
        }
        val progressTimer = this.progressTimer
        if (progressTimer != null) {
            // Posted after mainHandler was cleared, so this is the only task left on it. If
            // mainHandler was never created, nothing is posted.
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
        // Checked here and again in togglePlayState(), because a touch may begin before message 99
        // is handled.
        if ( isTouchSeekbar.value==true) {
            DebugUtil.d(getLogTag(), "playBtnClick return by mIsTouchSeekbar is true")
            return
        }
        DebugUtil.i(getLogTag(), "playBtnClick ")
        playHandler?.sendEmptyMessage(99)
    }

    /**
     * 处理播放/暂停点击
     */
    open fun togglePlayState() {
        if (isTouchSeekbar.value==true) {
            DebugUtil.d(
                getLogTag(),
                "togglePlayState return by mIsTouchSeekbar is true"
            )
            return
        }
        val currentState: Int? = playState.value
        DebugUtil.d(
            getLogTag(), "togglePlayState, the player state is "
                    + currentState
                    + ", time is "
                    + curTime.value
                    + ", playUri=" + getPlayUri()
        )
        // Transitions: 0 or any unlisted state (null included) starts playback, 2 pauses and 3
        // continues. States 4 and 5 swap with each other without touching the player.
        when (currentState) {
            0 ->
                startPlay()
            2 ->
                pausePlay()
            3 ->                 // 继续播放
                continuePlay()
            4 ->
                playState.postValueSafe(5)
            5 ->
                playState.postValueSafe(4)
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

    fun postSeekTime(pos: Long) {
        seekTime(pos)
    }

    /**
     * 跳转到指定时间
     */

    open fun doSeekTime(
        timeMills: Long,
        correctCurTime: Boolean
    ) {
        DebugUtil.i(
            getLogTag(),
            "doSeekTime timeMills=$timeMills, correctCurTime=$correctCurTime"
        )
        // Before the helper holds a prepared player, only curTime changes. startPlay's default
        // start point is read from curTime, so the position is still used on the next start.
        if (isMediaPlayerPreparing(lastEvent)) {
            DebugUtil.d(getLogTag(), "seekTime  isMediaPlayerPreparing")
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
        val timestamp: Long = durationLive.value ?: 0
        val left: Long = 1
        // At or past the end, with a known duration of at least 1: the time is clamped to the
        // duration, and playback is stopped unless the state is already 0. Example: duration 5000
        // and newCurTime 5070 post 5000 and state 0.
        if (left <= timestamp && timestamp <= newCurTime) {
            val currentState: Int? = playState.value
            if (currentState == 0) {
                // STOP and seek
            } else {
                // complete stop
                playState.postValueSafe(0)
                playerHelper?.stop()
            }
            curTime.postValueSafe(timestamp)
            callback?.onCurTimeChanged(timestamp)
        } else if (lastCompletePosition > newCurTime) {
            curTime.postValueSafe(newCurTime)
            callback?.onCurTimeChanged(newCurTime)
            if ((lastCompletePosition - newCurTime) > 1000) {
                val currentState = playState.value
                if (currentState == 4) {
                    if (isTouchSeekbar.value != true) {
                        startPlay()
                    }
                } else if (currentState == 5) {
                    playState.postValueSafe(3)
                    // but Current Time must be corrected in playerHelper
                    playerHelper?.prepareToPlay(newCurTime)
                }
            }
        } else {
            curTime.postValueSafe(newCurTime)
            callback?.onCurTimeChanged(newCurTime)
        }
    }

    fun applyPlayUri(playUri: Uri?) {
        DebugUtil.d(getLogTag(), "applyPlayUri")
        playerHelper?.uri = playUri
        // Reset so the completion branch in updateCurTime never fires for a new source, since -1
        // is below any non-negative time.
        lastCompletePosition = -1
    }

    override fun setName(name: String) {
        lastEvent = name
        when (name) {
            "complete" -> {
                DebugUtil.d(
                    getLogTag(),
                    "onPlayComplete: currentState is ${playState.value}, playUri = ${getPlayUri()}"
                )
                // Completion maps state 2 to 4 and state 3 to 5. The timer observer and
                // togglePlayState both act on those states.
                when (playState.value) {
                    2 -> {
                        playState.postValueSafe(4)
                    }

                    3 -> {
                        playState.postValueSafe(5)
                    }

                    else -> {
                        //其他状态不做处理
                    }
                }
                // Falls back to 0 when the helper has already been released.
                lastCompletePosition = playerHelper?.currentPosition ?: 0L
            }

            "replay_start" -> {
                isReplaying.postValueSafe(true)
            }

            "replay_end" -> {
                isReplaying.postValueSafe(false)
            }
        }
    }

    override fun getValue(): Int {  //returns AudioManager.STREAM_*
        val speakerStateManager = SpeakerStateManager.getInstance()
        // On S and later the voice-call stream is chosen whenever the speaker manager requested
        // focus. Earlier versions also require speakerOn to be false.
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
        // Skips posting an unchanged value, so observers are not notified again with the same
        // state.
        if (playState.value != level) {
            playState.postValueSafe(level)
        }
    }

    fun getPlayUri(): Uri? {
        return playerHelper?.uri
    }

    final override fun getCurrentPosition(): Long {
        var currentTime = 0L
        // Reads the live helper position only while the helper reports playing; otherwise it
        // returns the last published curTime.
        if (playerHelper != null && isPlayerPrepared) {
            currentTime = playerHelper?.currentPosition ?: 0L
        } else {
            currentTime = curTime.getValueWithDefault()
        }
        return currentTime
    }

    final override fun getPlayStateLiveData(): MutableLiveData<Int> {
        return playState
    }

    val isPlayerPrepared: Boolean
        get() {
            return playerHelper?.isPlaying ?: false
        }

    override fun setMode(mode: Int) {
        // The mode argument is ignored; every call resets the state to 0.
        playState.postValueSafe(0)
    }

    final override fun hasPaused(): Boolean {
        // Returns true for every state except -1, 2 and 4, a null state included.
        return playState.value.let {
            !(it == -1 || it == 2 || it == 4)
        }
    }

    fun isMediaPlayerPreparing(event: String): Boolean {
        return PREPARED_EVENTS.contains(event)
    }

    final override fun setTimestamp(timestamp: Long) {
        // Only positive values that differ from the stored duration are posted, so a 0 from a
        // failed load never replaces a known length.
        if (timestamp > 0 && getDuration() != timestamp) {
            durationLive.postValueSafe(timestamp)
        }
    }

    override fun getDuration2(): Long {
        // 70 ms. TimerController uses it both as the tick period and as the step added per tick in
        // state 4.
        return 5 * 14L
    }

    override fun seekTo(time: Long) {
        // Called by the position timer: the current time follows the player, then the listener.
        updateCurTime(time)
        progressListener?.seekTo(time)
    }

    val isPlayingOrPaused: Boolean
        get() = (playState.value == 2 || playState.value == 4)

}
