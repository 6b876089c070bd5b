/*
 * Drives one record row in a browsing list and keeps it in sync with shared per-row LiveData held
 * on RecordItem, all looked up by the key stored in itemPosition. Binding runs setItemViewModel,
 * then onBindViews and onPostBind, while observeLiveData subscribes three lazily created observers
 * that onViewRecycled later removes from the same maps. The playing flag switches the row between
 * the checkbox layout and the play and summary buttons, either animated or snapped into place.
 * onPostBind can also run a grow-and-fade-in animation for a newly added row, or a short alpha
 * pulse that points the user to the last played row.
 */
package accessibility

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import browse.AnimationUpdateListener
import browsefile.binding.ItemRecordBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.WindowType
import com.renlano.browsefile.home.view.CheckboxLayout
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class ItemBrowseViewHolder(
    binding: ItemRecordBinding,
    mBrowseViewListener: BrowseCallback
) : PlayInfoViewHolder<ItemRecordBinding, RecordItem>(binding, mBrowseViewListener) {

    private val mListener: BrowseCallback = mBrowseViewListener
    /**
     * Declared but never read or written in this class.
     */
    private var mIsChecked: Boolean? = null

    /**
     * Lazy so each holder keeps a single observer instance, which onViewRecycled needs to pass the
     * same object to removeObserver.
     */
    private val mCheckedObserver by lazy {
        Observer<ConcurrentHashMap<Long, Record>> {
            updateChecked()
        }
    }

    private fun updateChecked() {
        // The row counts as checked only when this row's map exists, has a value and contains this
        // mediaId; a missing map or a null value gives null, which becomes unchecked.
        val tempChecked = RecordItem.recordLiveDataMap[itemPosition]?.value?.containsKey(itemViewModel.mediaId)
        binding.checkboxLayout.setChecked(tempChecked == true)
    }

    private val mEditModeObserver by lazy {
        Observer<Boolean> {
            switchEditMode()
        }
    }

    private val mDragForegroundObserver by lazy {
        Observer<Boolean> {
            // Rows whose container is still null are ignored; the field is set to the checkbox
            // layout in init.
            val rootView = itemContainer ?: return@Observer
            if (it == true) {
                // The overlay is drawn only when the flag is true and this mediaId is in the row's
                // record map; every other case falls through and clears the foreground.
                val itemMapInfo = RecordItem.recordLiveDataMap[itemPosition]
                if (itemMapInfo?.value?.containsKey(itemViewModel.mediaId) == true) {
                    runCatching {
                        // createBitmap throws for a zero width or height, for example before the
                        // view has been laid out, so runCatching only logs the error and no
                        // overlay is set.
                        val bitmap =
                            Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val paint = Paint()
                        paint.color = rootView.context.getColor(R.color.color_white_auto_dark)
                        // Alpha is on a 0 to 255 scale, so 90 draws the colour at roughly 35
                        // percent opacity over the whole row.
                        paint.alpha = 90
                        canvas.drawRect(0f, 0f, rootView.width.toFloat(), rootView.height.toFloat(), paint)
                        rootView.foreground = BitmapDrawable(rootView.resources, bitmap)
                    }.onFailure { tr ->
                        DebugUtil.e("RecordItemDragDelegate", "setViewAlpha error $tr")
                    }
                    // Returning here keeps the overlay that was just set from being removed by the
                    // clearing step below.
                    return@Observer
                }
            }
            if (rootView.foreground != null) {
                rootView.foreground = null
            }
        }
    }

    private fun switchEditMode() {
        val isSelectedMode = RecordItem.isSelectedMode
        // A missing map or a null value counts as not playing, which takes the exit path.
        val isPlaying = RecordItem.playingLiveDataMap[itemPosition]?.value ?: false
        DebugUtil.i(mTag, "${itemViewModel.itemName} switchEditMode > $isPlaying mIsRtl > $isRtl, needAnim = $isSelectedMode")
        if (isPlaying) {
            startOrContinueEditModeEnterAnimation(binding.checkboxLayout, isSelectedMode)
        } else {
            startOrContinueEditModeExitAnimation(binding.checkboxLayout, isSelectedMode)
        }
    }

    // 播放态 ->编辑态动画
    // 需要联动的元素 编辑icon ， play按钮 和转文摘按钮
    private fun startOrContinueEditModeEnterAnimation(layout: CheckboxLayout, needAnim: Boolean) {
        // Skips the animation when the checkbox is already fully shown (visible with alpha exactly
        // 1), so a repeated call does not replay the fade.
        val needAnimation = needAnim && !(layout.checkBox?.visibility == View.VISIBLE && layout.checkBox?.alpha == 1f)
        if (needAnimation) {
            val animatorList = mutableListOf<ObjectAnimator>()
            val isSmallScreen = mListener.getWindowTypeLiveData().value == WindowType.SMALL
            // 需要去做动画的参数
            if (isSmallScreen) {
                ObjectAnimator.ofFloat(playArea.playButton, "alpha", playArea.playButton.alpha, 0f)
                    .apply {
                        duration = 180L
                        interpolator = PathInterpolatorHelper.couiEaseInterpolator
                    }.let { animatorList.add(it) }
            }
            // The summary fade-out is added only when that button is shown, so on a large screen
            // with a hidden summary button the list may be empty.
            if (summaryAndPlay.summaryButton.visibility == View.VISIBLE) {
                ObjectAnimator.ofFloat(
                    summaryAndPlay.summaryButton, "alpha",
                    summaryAndPlay.summaryButton.alpha, 0f
                ).apply {
                    duration = 180L
                    interpolator = PathInterpolatorHelper.couiEaseInterpolator
                }.let { animatorList.add(it) }
            }
            val listener = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (mListener.getWindowTypeLiveData().value == WindowType.SMALL) {
                        playArea.playButtonContainer.visibility = View.VISIBLE
                    }
                    updateSummaryButton(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Clears the shared selected-mode flag on every RecordItem once this row's
                    // animation ends, so later switchEditMode calls on other rows snap instead of
                    // animating.
                    RecordItem.isSelectedMode = false
                    playArea.playButtonContainer.visibility = View.GONE
                    updateSummaryButton(true)
                }
            }
            layout.startOrContinueEditModeEnterAnimation(listener, *animatorList.toTypedArray())
        } else {
            // Without animation, running animators are stopped first so they cannot overwrite the
            // visibility and alpha set next.
            layout.cancelAnimators()
            layout.checkBox?.apply {
                visibility = View.VISIBLE
                alpha = 1f
            }
            applyEditMode(true)
        }
    }

    // 编辑态 ->播放态
    // 需要联动的元素 编辑icon ， play按钮 和转文摘按钮
    private fun startOrContinueEditModeExitAnimation(layout: CheckboxLayout, needAnim: Boolean) {
        // Unlike the enter path, only checkbox visibility is checked, so a checkbox that is partly
        // faded out is still animated out.
        val needAnimation = needAnim && binding.checkBox.visibility == View.VISIBLE
        if (needAnimation) {
            val animatorList = mutableListOf<ObjectAnimator>()
            val isSmallScreen = mListener.getWindowTypeLiveData().value == WindowType.SMALL
            // 需要去做动画的参数
            if (isSmallScreen) {
                ObjectAnimator.ofFloat(playArea.playButton, "alpha", playArea.playButton.alpha, 1f)
                    .apply {
                        // The 167 ms delay plus 180 ms duration means the buttons reach full alpha
                        // 347 ms after the exit animation starts.
                        startDelay = 167L
                        duration = 180L
                        interpolator = PathInterpolatorHelper.couiEaseInterpolator
                    }.let { animatorList.add(it) }
            }
            // The summary fade-in is added whatever its visibility; updateSummaryButton(false) in
            // onAnimationStart decides what is shown.
            ObjectAnimator.ofFloat(
                summaryAndPlay.summaryButton, "alpha",
                summaryAndPlay.summaryButton.alpha, 1f
            ).apply {
                startDelay = 167L
                duration = 180L
                interpolator = PathInterpolatorHelper.couiEaseInterpolator
            }.let { animatorList.add(it) }
            val listener = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (mListener.getWindowTypeLiveData().value == WindowType.SMALL) {
                        playArea.playButtonContainer.visibility = View.VISIBLE
                        playArea.playButton.visibility = View.VISIBLE
                    }
                    updateSummaryButton(false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    RecordItem.isSelectedMode = false
                    if (mListener.getWindowTypeLiveData().value == WindowType.SMALL) {
                        playArea.playButtonContainer.visibility = View.VISIBLE
                        playArea.playButton.visibility = View.VISIBLE
                    }
                    updateSummaryButton(false)
                }
            }
            layout.startUncheckedAnimator(listener, *animatorList.toTypedArray())
        } else {
            layout.cancelAnimators()
            layout.checkBox?.apply {
                visibility = View.GONE
                alpha = 0f
            }
            applyEditMode(false)
        }
    }

    /**
     * Sets the final state with no animation: in selected mode the summary button is transparent
     * and, on small screens, the play container is gone; on other window types the play container
     * is always gone.
     */
    private fun applyEditMode(selectedMode : Boolean) {
        updateSummaryButton(selectedMode)
        binding.summaryAndPlay.summaryButton.alpha = if (selectedMode) 0f else 1f
        val isSmallScreen = mListener.getWindowTypeLiveData().value == WindowType.SMALL
        if (isSmallScreen) {
            playArea.playButtonContainer.visibility = if (selectedMode) View.GONE else View.VISIBLE
            playArea.playButton.alpha = if (selectedMode) 0f else 1f
        } else {
            playArea.playButtonContainer.visibility = View.GONE
        }
    }

    /**
     * Also returned as itemName and used as the log tag.
     */
    var mTag = "ItemBrowseViewHolder"

    private var mAddAnimator: AnimatorSet? = null
    /**
     * Public field rather than a property, so Java code can read and clear it directly.
     */
    @JvmField
    var mTipsAnimator: AnimatorSet? = null

    // Briefly highlights the item once the list has scrolled to it
    private val mScrollTipsRunnable = Runnable {
        // Alpha goes 1 to 0.5 and back to 1 within 383 ms.
        val tipsAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0.5f, 1f)
        tipsAnimator.duration = 383L
        tipsAnimator.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        val tipsAnimatorSet = AnimatorSet()
        tipsAnimatorSet.play(tipsAnimator)
        tipsAnimatorSet.start()
        // Kept so onPostBind and onViewRecycled can cancel a pulse that is still running.
        mTipsAnimator = tipsAnimatorSet
    }

    init {
        // These base-class fields must be set before bindListeners, which is called next.
        recordInfo = binding.recordInfo
        summaryAndPlay = binding.summaryAndPlay
        playArea = summaryAndPlay.playAreaBinding
        playInfoLayout = binding.playInfoLayout
        itemContainer = binding.checkboxLayout

        bindListeners()

    }

    override val itemName: String
        get() = mTag

    override fun onItemClick(v: View) {
        DebugUtil.i(mTag, "onRootViewClick")
        // A plain click asks the play controller to stop this item; nothing is done when the
        // controller is null.
        playController?.onItemStop(itemViewModel)
    }

    override fun <D> setItemViewModel(data: D) {
        itemViewModel = data as RecordItem
        // BrowseAdapter stores the task id in the item's status; the shared maps are keyed by it.
        itemPosition = itemViewModel.status
        // The add animation is only a candidate when this row's display name matches the path
        // marked as animating.
        val needStartAddAnimator = RecordItem.animatingMediaPath == itemViewModel.displayName
        // True only for the first row within its view type.
        val needStartTipsAnimator = adapterData?.getRealPosInViewType(bindingAdapterPosition) == 0
        if (!needStartAddAnimator) {
            return
        }
        // The marker is cleared unless the row is first in its view type and playing, so a later
        // bind will not start the add animation; otherwise the row is handed to the fast-play
        // helper.
        if (!needStartTipsAnimator || !mListener.isItemPlaying(itemViewModel)) {
            RecordItem.animatingMediaPath = null
        } else {
            mListener.getFastPlayHelper().setPlayRecordItem(itemViewModel)
        }
    }

    override fun onBindViews() {
        super.onBindViews()
        updateChecked()
        switchEditMode()
        // onHeaderAttach is told about the summary button only when it is shown and durationMap
        // holds this row's mediaId under the row key.
        if (binding.summaryAndPlay.summaryButton.visibility == View.VISIBLE) {
            val localId = RecordItem.durationMap[itemPosition]
            if (localId != null && localId == itemViewModel.mediaId) {
                mListener.onHeaderAttach(binding.summaryAndPlay.summaryButton)
            }
        }
    }

    override fun observeLiveData(lifecycleOwner: LifecycleOwner) {
        super.observeLiveData(lifecycleOwner)
        // Observers are attached only for maps that already exist under the current key; a missing
        // entry is skipped without error.
        RecordItem.playingLiveDataMap[itemPosition]?.observe(lifecycleOwner, mEditModeObserver)
        RecordItem.recordLiveDataMap[itemPosition]?.observe(lifecycleOwner, mCheckedObserver)
        RecordItem.pauseLiveDataMap[itemPosition]?.observe(lifecycleOwner, mDragForegroundObserver)
    }

    public override fun onViewRecycled() {
        super.onViewRecycled()
        binding.checkboxLayout.onRelease()
        // Removal uses the same itemPosition key as observeLiveData, so it must run before the
        // next setItemViewModel changes the key.
        RecordItem.playingLiveDataMap[itemPosition]?.removeObserver(mEditModeObserver)
        RecordItem.recordLiveDataMap[itemPosition]?.removeObserver(mCheckedObserver)
        RecordItem.pauseLiveDataMap[itemPosition]?.removeObserver(mDragForegroundObserver)
        // Clearing the drag listener and the posted pulse keeps a recycled view from reacting for
        // the row it used to show.
        itemView.setOnDragListener(null)
        itemView.removeCallbacks(mScrollTipsRunnable)
        // Only a running animator is cancelled and cleared; a finished one keeps its reference
        // until it is replaced.
        mAddAnimator?.let {
            if (it.isRunning) {
                DebugUtil.d(mTag, "onViewRecycled cancel, itemVIew = ${itemView.hashCode()}")
                it.cancel()
                mAddAnimator = null
            }
        }
        mTipsAnimator?.let {
            if (it.isRunning) {
                DebugUtil.d(mTag, "onViewRecycled cancel animatorTips cancel, itemVIew = ${itemView.hashCode()}")
                it.cancel()
                mTipsAnimator = null
            }
        }
    }

    override fun prepareViews() {
        binding.setRecordItem(itemViewModel)
        // The time text shows the view model's itemName, not the holder's itemName property, which
        // returns mTag.
        recordInfo.timeText.text = itemViewModel.itemName
    }

    override fun onItemLongClick(v: View): Boolean {
        mListener.onItemMoreClick(v , itemViewModel)
        // Returning true consumes the long press so no click is sent after it.
        return true
    }

    override fun onPostBind() { // 检查旧的动画是否要取消

        mAddAnimator?.let {
            if (it.isRunning) {
                DebugUtil.w(mTag, "checkStartAddAnimator anim is running, displayName = ${itemViewModel.displayName}")
                mAddAnimator?.cancel()
                mAddAnimator = null
            }
        }
        // Removing the pending pulse first means at most one is queued when it is posted again
        // below.
        itemView.removeCallbacks(mScrollTipsRunnable)
        mTipsAnimator?.let {
            if (it.isRunning) {
                DebugUtil.w(mTag, "checkCallStartScrollAddTipsAnimator animatorTips is running, displayName = ${itemViewModel.displayName}")
                mTipsAnimator?.cancel()
                mTipsAnimator = null
            }
        }
        // 判断是否属于新增item类型
        val needStartAddAnimator = RecordItem.animatingMediaPath == itemViewModel.displayName &&
                adapterData?.getRealPosInViewType(bindingAdapterPosition) == 0
        // The row must also be playing; this mirrors the check in setItemViewModel that clears the
        // marker otherwise.
        if (needStartAddAnimator && mListener.isItemPlaying(itemViewModel)) {
            DebugUtil.i(
                mTag,
                "checkStartAddAnimator needStartAddAnimator = $needStartAddAnimator ," + "当前item名称=${itemViewModel.displayName}" +
                        ",getRealPosInViewType=${
                            (adapterData?.getRealPosInViewType(bindingAdapterPosition)) == 0
                        }, itemVIew = ${itemView.hashCode()}"
            )
            // The row starts invisible, so only its height grows during the first phase.
            itemView.alpha = 0f
            val startLayoutAnimator =
                ValueAnimator.ofInt(1, with(ViewUtils) { itemView.getUnDisplayViewHeight() })
            startLayoutAnimator.duration = 383
            startLayoutAnimator.interpolator =
                PathInterpolatorHelper.couiMoveEaseInterpolator
            val updateHeight = AnimationUpdateListener(itemView, 1)
            startLayoutAnimator.addUpdateListener(updateHeight)

            val translateAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f)
            translateAnimator.duration = 317
            // Fade-in and the 0.92 to 1.0 scale both start once the height animation ends at 383
            // ms, so the whole effect lasts 700 ms.
            translateAnimator.startDelay = 383
            translateAnimator.interpolator =
                PathInterpolatorHelper.couiMoveEaseInterpolator
            val translateUpdate = AnimationUpdateListener(itemView, 2)
            translateAnimator.addUpdateListener(translateUpdate)

            val scaleAnimator = ValueAnimator.ofFloat(0.92f, 1.0f)
            scaleAnimator.duration = 317
            scaleAnimator.startDelay = 383
            scaleAnimator.interpolator =
                PathInterpolatorHelper.couiMoveEaseInterpolator
            val scaleUpdate = AnimationUpdateListener(itemView, 3)
            scaleAnimator.addUpdateListener(scaleUpdate)

            val animatorList = ArrayList<Animator>()
            animatorList.add(startLayoutAnimator)
            animatorList.add(translateAnimator)
            animatorList.add(scaleAnimator)
            val addAnimatorSet = AnimatorSet()
            addAnimatorSet.playTogether(animatorList)

            // The listener gets this holder, so it can reach the holder's animator fields when the
            // set finishes.
            addAnimatorSet.addListener(AddAnimatorListener(this))
            addAnimatorSet.start()
            mAddAnimator = addAnimatorSet
        }
        // The pulse applies only to rows flagged in selectedMap whose file path and display name
        // both match the last played item, and only on small screens.
        if (RecordItem.selectedMap[itemPosition] == true) {
            val needStartTipsAnimator = RecordItem.lastPlayPath == itemViewModel.filePath &&
                    RecordItem.lastDisplayName == itemViewModel.displayName
            if (needStartTipsAnimator && ScreenUtil.isSmallScreen(itemView.context)) {
                DebugUtil.i(
                    mTag,
                    "checkCallStartScrollAddTipsAnimator needStartTipsAnimator = $needStartTipsAnimator " + ",displayName = ${itemViewModel.displayName}"
                )
                // The 200 ms delay lets the list finish scrolling to the row before the pulse
                // runs.
                itemView.postDelayed(mScrollTipsRunnable, 200L)
            }
        }
    }

    override fun onPlayInfoExpandChanged(isPlayInfoExpand: Boolean) {
        // When the play info collapses, the add animation stops and its marker is cleared so the
        // next bind does not start it again.
        if (!isPlayInfoExpand) {
            DebugUtil.w(mTag, "onSeekBarAnimChanged cancel, displayName = ${itemViewModel.displayName}")
            mAddAnimator?.cancel()
            mAddAnimator = null
            RecordItem.animatingMediaPath = null
        }
    }
}
