/*
 * Drives a recording row's play button, progress bar and expandable play-info panel from shared
 * player LiveData. onBindViews sets the starting icon, duration and progress. observeLiveData then
 * subscribes four observers whose callbacks update the icon, seek bar, progress and selected
 * highlight, and onViewRecycled unsubscribes them. The play status stored on itemViewModel is
 * shared state: the status observer writes it, and getPlayPosition falls back to it for rows that
 * are not the current item. The panel's expansion follows that status, and the row highlight
 * follows the window type and the started media id.
 */
package accessibility

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import browsefile.binding.PlayAreaBaseBinding
import browsefile.binding.PlayButtonBinding
import browsefile.binding.RecordInfoBinding
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.base.view.IRecyclerAdapterData
import com.renlano.browsefile.R
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.utils.PathInterpolatorHelper
import com.support.appcompat.R.attr

abstract class PlayInfoViewHolder<V : ViewDataBinding, D: RecordItem>(
    binding: V,
    val playController: BrowseCallback?
) : BaseBindingViewHolder<V, D>(binding) {
    protected var itemPosition: Int = NO_POSITION
    var adapterData: IRecyclerAdapterData? = null
    protected lateinit var recordInfo: RecordInfoBinding
    protected lateinit var playArea: PlayButtonBinding
    protected lateinit var summaryAndPlay: PlayAreaBaseBinding
    protected lateinit var playInfoLayout: ItemBrowsePlayInfoLayout
    protected abstract val itemName: String
    protected var itemContainer: ViewGroup? = null

    /**
     * Read once when the holder is created, so a later layout-direction change does not reach this
     * holder.
     */
    protected val isRtl: Boolean = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    companion object {
        const val NO_POSITION = 0
    }

    private val markAreaMoveOffset = context.resources.getDimensionPixelOffset(R.dimen.mark_animal_offset)

    /**
     * Posted by playStatusObserver so the icon and animated seek-bar update run later on the
     * view's message queue; onViewRecycled removes it so it cannot run against a recycled row.
     */
    private val stateUpdater = Runnable {
        updatePlayIcon(itemViewModel.playState)
        updateSeekBarArea(true)
    }

    /**
     * Lazy, so each holder keeps a single observer instance that observeLiveData adds and
     * onViewRecycled removes by identity. SMALL shows the play area; MIDDLE and LARGE hide it and
     * collapse the info panel; any other value changes no visibility. Every value then refreshes
     * the selected highlight.
     */
    private val windowTypeObserver by lazy {
        Observer<WindowType> { windowType ->
            when (windowType) {
                WindowType.SMALL -> {
                    setPlayAreaVisible(true)
                }

                WindowType.MIDDLE,
                WindowType.LARGE -> {
                    setPlayAreaVisible(false)
                    playInfoLayout.hide()
                }

                else -> {

                }
            }
            updateSelectedState(windowType = windowType)
        }
    }

    /**
     * The defaults read the current LiveData values, so each observer passes only the value it
     * received. Example: started mediaId 7 and row mediaId 7 in a LARGE window gives selected; the
     * same ids in a SMALL window, or no started model, gives unselected. A null window type counts
     * as not SMALL. The view is written only when the state differs.
     */
    private fun updateSelectedState(windowType: WindowType? = playController?.getWindowTypeLiveData()?.value,
                                    startPlayModel: StartPlayModel? =  playController?.getStartPlayLiveData()?.value) {
        val isSelected: Boolean = startPlayModel != null && itemViewModel.mediaId == startPlayModel.mediaId
                && windowType != WindowType.SMALL
        if (itemContainer?.isSelected != isSelected) {
            itemContainer?.isSelected = isSelected
        }
    }

    private val playModelObserver by lazy {
        Observer<StartPlayModel?> { startPlayModel: StartPlayModel? ->
            updateSelectedState(startPlayModel = startPlayModel)
        }
    }

    /**
     * Ignores ticks when there is no controller or the resolved status is 0. Rows other than the
     * current item are forced to position 0. playProgress is stored only when it differs and the
     * layout reports that it accepted the update.
     */
    private val positionObserver by lazy {
        Observer<Long?> { position: Long?  ->
            var pos = position
            if (playController != null && getPlayStatus() != 0) {
                if (!isCurrentPlaying()) {
                    pos = 0
                }
                if (itemViewModel.playProgress != pos && playInfoLayout.updateProgress(pos)) {
                    itemViewModel.playProgress = pos
                }
            }
            Unit
        }
    }

    /**
     * Resolves the raw state through getPlayStatus and returns early when it equals the stored
     * status; otherwise it stores the new status and defers the UI refresh to stateUpdater.
     */
    private val playStatusObserver by lazy {
        Observer<Int> { playState: Int ->
            getPlayStatus(playState).also {
                val lastPlayState = itemViewModel.playState
                if (lastPlayState == it) {
                    return@also
                }
                itemViewModel.playState = it
                itemView?.post(stateUpdater)
            }
            Unit
        }
    }

    /**
     * prepareViews runs first because the lines after it use playArea and playInfoLayout, which
     * must be initialised by then. The progress is the player's current position for the current
     * item and 0 for other rows. The panel is set without animation because the row is only being
     * bound.
     */
    override fun onBindViews() {
        prepareViews()
        updatePlayIcon(getPlayStatus())
        playInfoLayout.setDuration(itemViewModel.duration)
        playInfoLayout.setOnSeekBarListener(PlaybackController(this))
        val position = if (isCurrentPlaying()) playController?.getFastPlayHelper()?.getPlayerViewModel()?.getCurrentPosition() else 0L
        playInfoLayout.updateProgress(position)
        updateSeekBarArea(needAnim = false)
    }

    /**
     * LiveData refuses one observer instance on two different owners, so onViewRecycled must
     * remove these before the holder is bound with another owner.
     */
    override fun observeLiveData(owner: LifecycleOwner) {
        playController?.getFastPlayHelper()?.getPlayerViewModel()?.apply {
            playState.observe(owner, playStatusObserver)
            curTime.observe(owner, positionObserver)
        }
        playController?.getWindowTypeLiveData()?.observe(owner, windowTypeObserver)
        playController?.getStartPlayLiveData()?.observe(owner, playModelObserver)
    }

    /**
     * A missing file only logs; otherwise the click passes the model to the controller's
     * onItemStop.
     */
    override fun onItemClick(view: View) {
        DebugUtil.i(itemName, "onRootViewClick")
        if (isFileMissing()) {
            DebugUtil.i(itemName, "onClickPlay  file is not exit")
            return
        }
        playController?.onItemStop(itemViewModel)
    }

    internal fun getPlayStatus(playState: Int? = null) = getPlayPosition(playState)

    /**
     * The current item uses the given state, else the helper's state, else -1. Any other row shows
     * its last stored status, or -1 when none was stored.
     */
    private fun getPlayPosition(playState: Int?): Int {
        return if (isCurrentPlaying()) {
            playState ?: (playController?.getFastPlayHelper()?.getPlayState() ?: -1)
        } else {
            //已经停止了，显示上次保存的播放状态；如果没有，显示初始状态
            itemViewModel.playState ?: -1
        }
    }

    /**
     * Statuses 2 and 4 show the pause icon; every other value, including -1 and null, shows play.
     */
    private fun updatePlayIcon(playStatus: Int?) {
        val resId = when (playStatus) {
            2, 4 -> R.drawable.ic_list_pause
            else -> R.drawable.ic_list_play
        }
        playArea.playButton.setImageResource(resId)
    }

    /**
     * Both clicks go through PlayClickListener and are told apart by its second argument: 1 for
     * the play button and 0 for the summary button.
     */
    protected open fun bindListeners() {
        playArea.playButton.setOnClickListener(PlayClickListener(this, 1))
        playArea.playButton.accessibilityDelegate = TalkbackDelegate(this)
        //显示详情按钮
        summaryAndPlay.summaryButton.setOnClickListener(PlayClickListener(this, 0))
    }

    protected abstract fun prepareViews()

    /**
     * Unsubscribes the lazy observer instances added in observeLiveData and cancels the panel's
     * animators, so a reused holder gets no updates for its previous item.
     */
    open fun onViewRecycled() {
        itemView.removeCallbacks(stateUpdater)
        DebugUtil.i(itemName, "onViewRecycled itemName is ${itemViewModel.displayName}")
        playController?.getFastPlayHelper()?.getPlayerViewModel()?.apply {
            playState.removeObserver(playStatusObserver)
            curTime.removeObserver(positionObserver)
        }
        playController?.getWindowTypeLiveData()?.removeObserver(windowTypeObserver)
        playController?.getStartPlayLiveData()?.removeObserver(playModelObserver)
        playInfoLayout.cancelAnimators()
        itemView.removeCallbacks(stateUpdater)
    }

    /**
     * Expands or collapses the panel based on isPlayingState for the resolved status. With
     * needAnim, expansion animates only while isShowing() is true, fading the time text to the
     * primary colour over 367 ms. Collapse animates only while the panel is VISIBLE, fading back
     * to the title colour over 333 ms. In every other case the state is applied at once.
     */
    fun updateSeekBarArea(needAnim: Boolean) {
        DebugUtil.i(itemName, "updateSeekBarArea needAnim=$needAnim, " +
                "visible=${playInfoLayout.visibility == View.VISIBLE}, " +
                    "isCurrentPlay = ${playController?.isItemSelected(itemViewModel)}, " +
                    "height = ${playInfoLayout.layoutParams.height}, " +
                    "displayName=${itemViewModel.displayName}")
        val playPosition = getPlayPosition(null)
        if (itemViewModel.isPlayingState(playPosition)) {
            if (needAnim && playInfoLayout.isShowing()) {
                val primaryColor = COUIContextUtil.getAttrColor(context, attr.couiColorPrimary, 0)
                playInfoLayout.startEnterAnimation(ObjectAnimator.ofInt(
                    recordInfo.timeText, "textColor",
                    recordInfo.timeText.currentTextColor, primaryColor
                ).apply {
                    duration = 367
                    interpolator = PathInterpolatorHelper.couiEaseInterpolator
                    setEvaluator(ArgbEvaluator())
                })
                onPlayInfoExpandChanged(expand = true)
            } else {
                setPlayInfoStateImmediately(expand = true)
            }
        } else {
            if (needAnim && (playInfoLayout.visibility == View.VISIBLE)) {
                val commonColor = context.getColor(R.color.item_record_title_color)
                playInfoLayout.startOrContinueExitAnim(ObjectAnimator.ofInt(
                    recordInfo.timeText, "textColor",
                    recordInfo.timeText.currentTextColor, commonColor
                ).apply {
                    duration = 333
                    interpolator = PathInterpolatorHelper.couiEaseInterpolator
                    setEvaluator(ArgbEvaluator())
                })
                onPlayInfoExpandChanged(expand = false)
            } else {
                setPlayInfoStateImmediately(expand = false)
            }
        }
    }

    protected open fun onPlayInfoExpandChanged(expand: Boolean) {
    }

    /**
     * Animators are cancelled first so a running animation cannot overwrite the final state. The
     * time text takes the primary colour for statuses 2 to 6 and the title colour otherwise; for
     * example, -1 gives the title colour.
     */
    private fun setPlayInfoStateImmediately(expand: Boolean) {
        DebugUtil.i(itemName,"setPlayInfoStateImmediately " +
                "expand=$expand, height = ${playInfoLayout.layoutParams.height}, " +
                " playStatus=${getPlayStatus()}, displayName=${itemViewModel.displayName}")
        if (expand) {
            playInfoLayout.cancelAnimators()
            playInfoLayout.show()
        } else {
            playInfoLayout.cancelAnimators()
            playInfoLayout.hide()
        }
        val playStatus = getPlayStatus()
        val color = if (playStatus == 3 || playStatus == 2 || playStatus == 4 || playStatus == 5 || playStatus == 6) {
            COUIContextUtil.getAttrColor(context, attr.couiColorPrimary, 0)
        } else {
            context.getColor(R.color.item_record_title_color)
        }
        recordInfo.timeText.setTextColor(color)
    }

    /**
     * Passes the size and the configured font scale to getSuitableFontSize at level 2, then
     * applies the result in pixels.
     */
    protected fun setAdaptiveTextSize(text: TextView, textSize: Float) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            COUIChangeTextUtil.getSuitableFontSize(textSize, context.resources.configuration.fontScale, 2)
        )
    }

    /**
     * The summary button is shown only outside selection mode and when both title and subtitle are
     * non-empty; otherwise it is GONE.
     */
    protected fun updateSummaryButton(isSelectionMode: Boolean) {
        val summaryArea = summaryAndPlay.summaryButton
        val title = itemViewModel.title
        val summaryString = itemViewModel.subtitle

        summaryArea.visibility = if (!isSelectionMode &&
            !title.isNullOrEmpty() &&
            !summaryString.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Hiding keeps the container's space (INVISIBLE) while the button itself becomes GONE.
     */
    protected fun setPlayAreaVisible(visible: Boolean) {
        playArea.playButtonContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) playArea.playButton.visibility = View.VISIBLE else playArea.playButton.visibility = View.GONE
    }

    protected open fun isFileMissing(): Boolean {
        val itemIsExist = itemViewModel.isAudioFileExist
        return !itemIsExist
    }

    /**
     * False when there is no controller.
     */
    internal fun isCurrentPlaying(): Boolean {
        return playController?.isItemSelected(itemViewModel) == true
    }
}
