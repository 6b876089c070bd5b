package editrecord

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import app.player.MediaPlayerController
import app.recorder.speaker.SpeakerListener
import player.TimerTickCallback

class EditPlayerController(callback: PlayerHelperBasicCallback?) : MediaPlayerController(callback),SpeakerListener{
    override fun getLogTag(): String = "EditPlayerController"
    override fun getValue(): Int = 3

    /**
     * Only the first 0 is swallowed; for updates 0, 0, 1200 the first is dropped and the others
     * are posted.
     */
    var ignoreInitialZero = true
    var lastPosition:Long = 0
    /** Set when the wave is dragged while playback is paused. */
    var isDragged = false
    /** 1 while the wave is dragged by the finger, -1 otherwise. */
    var dragState = -1
    /** The position of the last timer tick the screen applied. */
    var refreshTime = 0L
    /** Told of every tick of the position timer, so the wave follows playback. */
    var timerTickListener: TimerTickCallback? = null
    /** True from a seek made while a cut handle is dragged until the seek state is reset. */
    @JvmField val isSeeking = MutableLiveData(false)
    /** Where playback was last paused; the wave marks it with a dashed line. */
    val lastPlayTimeLiveData = MutableLiveData<Long>()

    /**
     * Shows time as the current position without seeking the player, as while the wave or a
     * handle is dragged.
     */
    fun setCurrentTime(time: Long) {
        curTime.postValueSafe(time)
    }

    fun resetSeekState() {
        isSeeking.postValueSafe(false)
    }

    /**
     * Seeks to the dragged handle's time; the screen keeps the selection while this seek runs.
     */
    fun seekWhileDragging(time: Long) {
        isSeeking.postValueSafe(true)
        seekTime(time)
    }
    private var progressLive = MutableLiveData<Long>()

    fun prepareUri(uri: Uri?):Boolean{
        playerHelper?.uri = uri
        // Returns false when playerHelper is null; preparing starts from the current time.
        return playerHelper?.prepareToPlay(curTime.getValueWithDefault())?:false
    }

    fun updatePosition(position: Long){
        if(ignoreInitialZero && position == 0L){
            ignoreInitialZero = false
            return
        }
        progressLive.postValueSafe(position)
        // The dismiss listener reads lastPosition to adjust the seek after a clip.
        lastPosition = position
    }

    override fun setMode(code: Int) {
        // On false, the player is released and an error toast shown; super.setMode runs in both
        // cases.
        if(!handleAacSeekError(code)){
            postRelease()
            val appContext: Context = BaseApplication.getAppContext()
            ToastManager.showShortToast(appContext,
                appContext.getString(R.string.player_error))
        }
        super.setMode(code);
    }

    /**
     * "prepare" and "continue" push curTime to the position instead of reaching super.
     */
    override fun setName(name: String) {
        when(name){
           "prepare"-> updatePosition(curTime.getValueWithDefault())
           "continue"-> updatePosition(curTime.getValueWithDefault())
           else ->        super.setName(name)
        }

    }

    override fun onSpeakerStateChanged(state: Int) {
        DebugUtil.i(getLogTag(), "doWithBlueTooth, status: $state")
    }

    /**
     * Only this callback acts; the speaker and headset callbacks only log.
     */
    override fun onBecomingNoisy() {
        DebugUtil.i(getLogTag(), " doWithReceiveNoisy! ")
        postPause()
    }

    override fun onHeadsetPlugged(state: Int) {
        DebugUtil.i(getLogTag(), "doWithWired, state: $state")
    }

    override fun continuePlay() {
        super.continuePlay()
        // "0" is logged after continuing and "1" after pausing, each after the super call.
        CuttingStaticsUtil.addCutTrimPlayPause("0")
    }

    override fun pausePlay() {
        super.pausePlay()
        lastPlayTimeLiveData.postValueSafe(curTime.getValueWithDefault())
        CuttingStaticsUtil.addCutTrimPlayPause("1")
    }

    override fun seekTo(position: Long) {
        super.seekTo(position)
        timerTickListener?.refreshTimerTick(position)
        // Seeks also update currentPosition, so a 0 seek can be swallowed while ignoreInitialZero
        // is set.
        updatePosition(position)
    }

}
