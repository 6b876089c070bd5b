/*
 * Runs playback for one media URI on top of MediaPlayerController and adds lazy player setup, a
 * media notification and analytics. togglePlayState initializes the player on first use and loads
 * playUri when it differs from the player's current URI. onPlayProgress then shows or cancels the
 * notification and registers a NotificationPlayReceiver, whose clicks come back through
 * playBtnClick. The receiver and the cached NotificationState from getPlayInfo live until release,
 * which unregisters the receiver, drops the cache and clears hasInit so the next toggle
 * initializes again.
 */
package player.browse

import android.content.Context
import android.net.Uri
import androidx.lifecycle.map
import app.notification.NotificationBridge
import app.notification.NotificationState
import app.player.MediaPlayerController
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.task.AppTaskUtil

class BrowseWavePlayController(playerCallback: PlayerHelperCallback?) :
    MediaPlayerController(playerCallback) {

    /**
     * Cached notification content built by getPlayInfo; null until first needed and cleared on
     * release so the next notification is rebuilt.
     */
    private var playInfo: NotificationState? = null
    /**
     * Registered at most once per session by onPlayProgress and unregistered on release from the
     * same app context it was registered on.
     */
    private var notificationReceiver: NotificationPlayReceiver? = null

    private val tag = "BrowseWavePlayController"
    /**
     * Volatile so a write on one thread is seen on others; release clears it, so the next
     * togglePlayState runs super.init again.
     */
    @Volatile
    internal var hasInit = false
    /**
     * Target URI for the next toggle; compared with getPlayUri, and onPlayProgress only sends the
     * reset message when the two match.
     */
    @Volatile
    internal var playUri: Uri? = null
    /**
     * Key into AppTaskUtil.mMapIsFromOtherApp; a missing entry counts the same as false.
     */
    internal var appKey: Int? = null
    var playerCallback: PlayerHelperCallback? = null

    init {
        this.playerCallback = playerCallback
    }

    override fun setMode(mode: Int) {
        // When handleAacSeekError returns false, the player is torn down and an error toast is
        // shown, yet the mode is still passed to super afterwards.
        if (!handleAacSeekError(mode)) {
            postRelease()
            ToastManager
                .showShortToast(BaseApplication.getAppContext(),
                    BaseApplication.getAppContext().getString(R.string.player_error))
        }
        super.setMode(mode)
    }

    override fun init() {
        super.init()
        hasInit = true
    }

    override fun release(resetTime: Boolean) {
        super.release(resetTime)
        notificationReceiver?.let {
            BaseApplication.getAppContext().unregisterReceiver(it)
            notificationReceiver = null
        }
        playInfo = null
        hasInit = false
        // Only when the caller does not reset time itself: curTime returns to 0 and state 0
        // becomes -1, posting only if the value actually changes.
        if (!resetTime) {
            if (curTime.value != 0L) {
                curTime.postValue(0)
            }
            if (playState.value != null && playState.value == 0) {
                playState.postValueSafe(-1)
            }
        }
    }

    override fun postRelease() {
        super.postRelease()
        // Returns level, position, seekbar flags and stateBeforeTouch to idle values so the UI
        // keeps no stale progress after teardown.
        setLevel(0)
        curTime.postValueSafe(0L)
        isTouchSeekbar.postValueSafe(false)
        isReplaying.postValueSafe(false)
        stateBeforeTouch = 0
    }

    override fun togglePlayState() {
        // Toggles are ignored while the seekbar is being touched.
        if (isTouchSeekbar.value == true) {
            DebugUtil.d(tag, "doPlayBtnClick return by mIsTouchSeekbar is true")
            return
        }
        DebugUtil.i(tag,
            "doPlayBtnClick, hasInit=${hasInit},playerState =${playState.value.toString()}")
        if (!hasInit) {
            super.init()
            hasInit = true
        }
        // The source is switched only when playUri is set and differs from the loaded one; the
        // callback's duration becomes the timestamp for the new source.
        if (playUri != null && playUri != getPlayUri()) {
            setPlayUri(playUri, true)
            playerCallback?.let {
                setTimestamp(it.getDuration())
            }
            DebugUtil.i(tag, "checkSetPlayUri, setPlayUri,$playUri")
        }
        super.togglePlayState()
    }

    fun getPlayInfo(): NotificationState? {
        if (playInfo == null) {
            playInfo = NotificationState().apply {
                this.title = playerCallback?.getPlayerName()
                // Derived LiveData: states 2 and 4 map to 1, every other state, including -1, maps
                // to 0.
                notificationId = playState.map { d ->
                    when (d) {
                        2, 4 -> 1
                        else -> 0
                    }
                }
                // Holds the curTime LiveData itself, so position updates reach the notification
                // without rebuilding the cache.
                this.expireTime = curTime
                this.lastUpdateTime = getDuration()
                active = AppTaskUtil.mMapIsFromOtherApp[appKey] != true
            }
        }
        return playInfo
    }

    override fun onPlayProgress(curTime: Int) {
        // The argument is matched as a state code: 0 cancels the notification, 2 shows it, and any
        // other value does nothing.
        when (curTime) {
            0 -> {
                if (NotificationBridge.isEnabled()) {
                    NotificationBridge.cancelNotification(getNotificationType(), 0)
                }
                if (hasInit && playUri == getPlayUri()) {//放释资源则回复初始按钮状态
                    DebugUtil.d(tag, "onPlayStateChange halton release")
                    playHandler?.obtainMessage(8)
                        ?.apply { obj = false }?.sendToTarget()
                }
            }
            2 -> {
                if (NotificationBridge.isEnabled()) {
                    // The cache is built once, so the duration is refreshed before each show.
                    getPlayInfo()?.lastUpdateTime = getDuration()
                    NotificationBridge.showNotification(getNotificationType(), 0, getPlayInfo(), null)
                    // Sessions from another app still get the notification, but no receiver is
                    // registered for them.
                    if (AppTaskUtil.mMapIsFromOtherApp[appKey] == true) {
                        DebugUtil.d(tag, "registerNotificationReceiver: isFromOtherApp")
                    } else if (notificationReceiver == null) {
                        notificationReceiver = NotificationPlayReceiver(this)
                        BaseApplication.getAppContext().registerReceiverCompat(
                            notificationReceiver
                            , NotificationBridge.getIntentFilter()
                            , Context.RECEIVER_NOT_EXPORTED)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun seekTo(time: Long) {
        postSeekTime(time)
    }

    override fun getDuration2(): Long = 100L

    override fun continuePlay() {
        super.continuePlay()
        // Analytics record "0" after a continue and "1" after a pause, each after the player call
        // has run.
        BuryingPoint.addRecordPlayState("0")
    }

    override fun pausePlay() {
        super.pausePlay()
        BuryingPoint.addRecordPlayState("1")
    }

    /**
     * 获取通知类型
     */
    fun getNotificationType(): Int? {
        // A missing appKey entry is treated as false.
        return NotificationBridge.getNotificationMode(AppTaskUtil.mMapIsFromOtherApp[appKey]
            ?: false)
    }

    override fun getLogTag(): String = tag

    /**
     * Back to the initial state (-1), as after a release.
     */
    fun resetPlayState() {
        if (playState.value != -1) {
            playState.postValueSafe(-1)
        }
    }

    /**
     * Whether playback is running (states 2 and 4), so a player taking over continues it.
     */
    fun hasNextPlay(): Boolean {
        val state = playState.value
        return state == 2 || state == 4
    }
}
