/*
 * Holds the single record chosen for quick playback in the browse list and exposes it to a
 * BrowseWavePlayController through the PlayerHelperCallback methods. setPlayRecordItem switches
 * the target and pushes its uri, duration and name into the controller; playBtnClick creates the
 * player on first use and then toggles playback.
 */
package accessibility

import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import player.browse.BrowseWavePlayController

class FastPlayHelper : PlayerHelperCallback {

    companion object {
        private const val TAG: String = "FastPlayHelper"
    }

    /**
     * Created on first access, so no controller exists until something asks for the player.
     */
    private val viewModel: Lazy<BrowseWavePlayController> = lazy {
        BrowseWavePlayController(this)
    }

    var playRecordItem: RecordItem? = null
        internal set

    private var playerName: MutableLiveData<String> = MutableLiveData()

    /**
     * Returns -1 when the controller has no play state yet.
     */
    fun getPlayState(): Int = getPlayerViewModel().playState.value ?: -1

    fun setPlayRecordItem(item: RecordItem) {
        // Picking the same recording again keeps the current player; a different one releases the
        // old player and sets the old item's playState to -1.
        if (playRecordItem?.mediaId == item.mediaId) {
            return
        }
        DebugUtil.i(TAG, "setPlayRecordItem ${item.displayName}")
        playRecordItem?.let {
            getPlayerViewModel().postRelease()
            it.playState = -1
        }
        playRecordItem = item
        playerName.value = item.displayName ?: ""
        getPlayerViewModel().playUri = MediaDBUtils.genUri(item.mediaId)
        getPlayerViewModel().durationLive.value = item.duration
        getPlayerViewModel().setLevel(6)
    }

    fun getPlayerViewModel(): BrowseWavePlayController {
        return viewModel.value
    }

    override fun getPlayerName(): MutableLiveData<String> {
        return playerName
    }

    override fun getCurrentPlayerTime(): Long {
        return getPlayerViewModel().getCurrentPosition()
    }

    override fun getDuration(): Long {
        return playRecordItem?.duration ?: 0
    }

    override fun getPlayerMimeType(): String? {
        return playRecordItem?.summary
    }

    override fun onCurTimeChanged(curTime: Long) {
        super.onCurTimeChanged(curTime)
    }

    override fun playBtnClick() {
        // Taps are ignored while the seekbar is being dragged.
        if (getPlayerViewModel().isTouchSeekbar.value == true){
            DebugUtil.i(TAG, "playBtnClick  mIsTouchSeekbar = true")
            return
        }
        DebugUtil.i(TAG, "playBtnClick,init=${getPlayerViewModel().hasInit}")
        PermissionUtils.checkNotificationPermission(ActivityTaskUtils.topActivityOnFrontTask())
        // The player is built lazily on the first tap, taking pendingPosition as appKey before
        // initPlayer.
        if (!getPlayerViewModel().hasInit) {
            getPlayerViewModel().run {
                appKey = pendingPosition
                initPlayer()
            }
        }


        getPlayerViewModel().playBtnClick()
    }

    override fun hasPaused(): Boolean {
        return getPlayerViewModel().hasPaused()
    }

    /**
     * Only read when the player has not been initialized yet.
     */
    var pendingPosition: Int? = null
}
