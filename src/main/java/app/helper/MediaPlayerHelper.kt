/*
 * Wraps one lazily created MediaPlayer that plays the current uri, with audio focus handling and a
 * remembered playback speed, and reports to the optional OnSpeedChangeListener through names,
 * levels, modes and the duration. Callers set uri, then prepareToPlay or playAfterDelay creates or
 * resets the player, applies stream type and speed, prepares and seeks. continuePlay, pausePlay,
 * seekTo and stop then act on that player. Completion and focus loss come back through the
 * callbacks, and completion releases the player, so the next playback must prepare again. Failures
 * are caught and logged, and some are also signalled through reportError.
 */
package app.helper

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import app.listener.OnSpeedChangeListener
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

class MediaPlayerHelper(val listener: OnSpeedChangeListener?) :
    MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {
    private val mTag = "MediaPlayerHelper"
    /**
     * Null until prepareToPlay creates it and again after releasePlay, so the methods below either
     * check it or catch the resulting exception.
     */
    var player: MediaPlayer? = null
    var uri: Uri? = null

    /**
     * The stream type the player was last prepared with.
     */
    var streamType = AudioManager.STREAM_MUSIC
        private set
    private var mAudioManager: AudioManager? = null
    /**
     * Kept across players: changeSpeed stores it even without a player, and prepareToPlay applies
     * it again to each reset player.
     */
    private var mSpeed = 1.0f

    /**
     * change speed of play
     * @param speed: float type
     * @param pausing: need pause or not
     */
    fun changeSpeed(speed: Float, pausing: Boolean) {
        mSpeed = speed
        // With no player only the stored speed changes, and it takes effect at the next
        // prepareToPlay.
        if (player == null) {
            return
        }
        try {
            val isPlaying = player!!.isPlaying
            // Setting playback params with a nonzero speed can start a paused player, so a paused
            // player that must stay paused is muted first and paused again afterwards; otherwise
            // volume goes back to full.
            if (!isPlaying && pausing) {
                player!!.setVolume(0F, 0F)
            } else {
                player!!.setVolume(1F, 1F)
            }
            player!!.setPlaybackParams(player!!.playbackParams.setSpeed(speed))
            if (!isPlaying && pausing) {
                player!!.pause()
            }
        } catch (e: Throwable) {
            DebugUtil.w(mTag, "changePlayerSpeed error: $e")
        }
    }

    /**
     * continue to play
     */
    fun continuePlay() {
        try {
            // requestAudioFocus must run first because it creates mAudioManager, and without it
            // disableSpeakerphone does nothing.
            requestAudioFocus()
            disableSpeakerphone()
            player!!.start()
            listener?.setLevel(2)
            // Registered again so onCompletion still reaches this helper for the current player.
            player!!.setOnCompletionListener(this)
            player!!.setVolume(1F, 1F)
            listener?.setName("continue")
        } catch (e: Exception) {
            DebugUtil.w(mTag, "continuePlay error is $e")
        }
    }

    /**
     * get the stream type the listener asks for now; without a listener it stays the last one.
     */
    fun getTargetStreamType(): Int {
        // Falls back to the last prepared type when there is no listener or it gives null; for
        // example, with no listener after a STREAM_MUSIC prepare, this returns STREAM_MUSIC.
        return listener?.getValue() ?: streamType
    }

    val currentPosition: Long
        /**
         * get current position of media player
         * @return current position
         */
        get() {
            // Stays 0 when there is no player or when reading the position throws.
            var timeStamp: Long = 0
            try {
                if (player != null) {
                    timeStamp = player!!.currentPosition.toLong()
                }
            } catch (e: Exception) {
                DebugUtil.w(mTag, "getCurrentPosition: $e")
            }
            return timeStamp
        }

    val isPlaying: Boolean
        /**
         * check is playing or not
         * @return playing or not
         */
        get() {
            var isPlaying = false
            try {
                if (player != null && player!!.isPlaying) {
                    isPlaying = true
                }
            } catch (e: Exception) {
                DebugUtil.w(mTag, "isPlaying: $e")
            }
            return isPlaying
        }

    /**
     * pause play
     */
    fun pausePlay() {
        // The guarded isPlaying property treats a null or failing player as not playing, so
        // nothing is paused and focus is kept.
        if (!this.isPlaying) {
            DebugUtil.i(mTag, "player is not playing no need pause")
            return
        }
        try {
            DebugUtil.i(mTag, "pausePlayer")
            player!!.pause()
            listener?.setLevel(3)
            // Focus is given up on pause, and continuePlay requests it again.
            mAudioManager?.abandonAudioFocus(this)
            listener?.setName("pause")
        } catch (e: Exception) {
            DebugUtil.w(mTag, "pausePlay error is $e")
        }
    }

    /**
     * prepare to play
     * @param position: start position
     * @return true, prepare success
     * @return false, prepare failed
     */
    fun prepareToPlay(position: Long): Boolean {
        // Refuses while playing so running playback is never reset, and reports this as false, the
        // same as a failure.
        if (this.isPlaying) {
            DebugUtil.w(mTag, "prepareToPlay isPlaying, no need to prepare")
            return false
        }
        if (uri == null) {
            DebugUtil.w(mTag, "prepareToPlay uri = null")
            return false
        }
        if (player == null) {
            DebugUtil.i(mTag, "initMediaPlayer")
            // Error and completion listeners are registered when a new player is created.
            player = MediaPlayer()
            player!!.setOnErrorListener(this)
            player!!.setOnCompletionListener(this)
        }
        try {
            val startTime = System.currentTimeMillis()
            // Reset returns a reused player to the idle state so that a new data source can be
            // set.
            player!!.reset()
            DebugUtil.i(mTag, "setDataSource uri: $uri")
            // The stream type has to be set before prepare, and it is stored so that
            // getTargetStreamType can fall back to it later.
            streamType = getTargetStreamType()
            player!!.setAudioStreamType(streamType)
            player!!.setDataSource(BaseApplication.getAppContext(), uri!!)
            // Applied before prepare with pausing false, so volume is full; failures there are
            // only logged inside changeSpeed and do not stop the prepare.
            changeSpeed(mSpeed, false)
            player!!.prepare()
            listener?.setTimestamp(player!!.duration.toLong())
            DebugUtil.d(mTag, "prepareToPlay player seek to = $position")
            // A negative position skips the seek: -1 starts at the beginning, and 5000 starts 5000
            // ms in.
            if (position >= 0) {
                player!!.seekTo(position.toInt())
            }
            listener?.setName("prepare")
            DebugUtil.i(mTag, "get Duration time is : " + player!!.duration.toLong() + ", player prepared delta time is : " + (System.currentTimeMillis() - startTime))
            return true
        } catch (e: Exception) {
            DebugUtil.w(mTag, "start play error: $e")
            // Any failure during setup is passed to the listener as Int.MAX_VALUE.
            reportError(this)
            return false
        }
    }

    /**
     * release any relevant data
     */
    fun releasePlay() {
        DebugUtil.d(mTag, "releasePlay ")
        try {
            player?.stop()
            player?.release()
            listener?.setName("release")
        } catch (e: Exception) {
            DebugUtil.w(mTag, "releasePlay error: $e")
        } finally {
            // Cleared even if stop or release threw, so the next prepareToPlay builds a fresh
            // player.
            player = null
        }
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * request audio focus of current media streams
     */
    fun requestAudioFocus() {
        if (mAudioManager == null) {
            DebugUtil.i(mTag, "initAudioManager")
            mAudioManager = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        val audioStreamType = getTargetStreamType()
        DebugUtil.i(mTag, "requestAudioFocus: audioStreamType = $audioStreamType")
        // Requests lasting focus on the stream the listener wants now; the result is not checked,
        // so playback starts either way.
        mAudioManager?.requestAudioFocus(this, audioStreamType, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * disable speaker phone
     */
    fun disableSpeakerphone() {
        val audioManager = mAudioManager
        if (audioManager != null && audioManager.isSpeakerphoneOn) {
            audioManager.isSpeakerphoneOn = false
        }
    }

    /**
     * seek media player to the given time, only for valid player
     * @param time: start seek time
     */
    fun seekTo(time: Long) {
        try {
            DebugUtil.d(mTag, "seekTime: $time")
            if (player != null) {
                player!!.seekTo(time.toInt())
            }
        } catch (e: Exception) {
            DebugUtil.w(mTag, "seekTime: $e")
        }
    }

    /**
     * prepare and start to play after prepare for set delay time
     * @param seekTime: seek time of play
     * @param delayTime: delay time
     */
    fun playAfterDelay(seekTime: Long, delayTime: Long) {
        if (!prepareToPlay(seekTime)) return
        if (delayTime > 0) {
            try {
                // Blocks the calling thread, and if it is interrupted the wait ends early and
                // playback still starts.
                Thread.sleep(delayTime)
            } catch (ex: InterruptedException) {
            }
        }
        DebugUtil.i(mTag, "startToPlay")
        // Focus is requested first so mAudioManager exists when disableSpeakerphone runs.
        requestAudioFocus()
        try {
            disableSpeakerphone()
            player!!.start()
            listener?.setLevel(2)
            // Full volume undoes any mute left over from changeSpeed.
            player!!.setVolume(1F, 1F)
            listener?.setName("play")
            DebugUtil.i(mTag, "startToPlay end")
        } catch (e: Exception) {
            DebugUtil.w(mTag, "startToPlay error: $e")
            reportError(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        DebugUtil.i(mTag, "focusChange$focusChange")
        when (focusChange) {
            // Both transient and lasting loss pause playback; gain and other changes are only
            // logged, so playback does not resume when focus returns.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                DebugUtil.i(mTag, "audio focus changed play to pause!")
                pausePlay()
            }
            else -> {
                DebugUtil.i(mTag, "focus changed: $focusChange")
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        DebugUtil.d(mTag, "onCompletion " + "ACTION_COMPLETE")
        listener?.setName("complete")
        // Releasing clears player, so playing again needs prepareToPlay.
        releasePlay()
    }

    /**
     * Forwards the extra code; returning false makes MediaPlayer call onCompletion next, which
     * releases the player.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        listener?.setMode(extra)
        return false
    }

    /**
     * stop play; the player must be prepared again before it plays
     */
    fun stop() {
        // Unlike releasePlay, this keeps the player object, and prepareToPlay reuses it after
        // reset.
        try {
            player?.stop()
            listener?.setName("stop")
        } catch (e: Exception) {
            DebugUtil.w(mTag, "stop error: $e")
        }
        mAudioManager?.abandonAudioFocus(this)
    }

    companion object {
        fun reportError(mediaPlayerController: MediaPlayerHelper) {
            // Int.MAX_VALUE marks failures found by this helper, apart from the extra codes that
            // onError forwards.
            mediaPlayerController.listener?.setMode(Int.MAX_VALUE)
        }
    }
}
