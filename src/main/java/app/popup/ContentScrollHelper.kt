/*
 * Keeps a transcript RecyclerView scrolled to and highlighted at a saved sentence, and drives the
 * flag behind a back-to-position button. The scroll listener tracks user drags so that only
 * finger-driven scrolling sets isSearchVisible to true, while idle or settling states post it back
 * to false. scrollToLastPositionByManualSentence reads lastPosition and lastSeekPosition from
 * PlaybackViewModel and finds that paragraph's metadata in searchResults. It then refreshes
 * sentence backgrounds and measures the pixel top of the sentence's first line with a hidden
 * TextView. Finally scrollToPosition tunes the custom layout manager's speedFactor and
 * scrollOffset before smooth scrolling.
 */
package app.popup

import android.graphics.Rect
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import app.mark.sort.ConvertContentItem
import app.playback.PlaybackViewModel
import app.playback.convert.PlaybackConvertViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import com.renlano.playback.newconvert.view.BackgroundTextView
import com.renlano.playback.newconvert.view.CustomLinearLayoutManager
import util.LogUtil
import kotlin.math.abs
import kotlin.math.max

class ContentScrollHelper(
    private val containerView: ViewGroup?,
    val playbackViewModel: PlaybackViewModel?,
    val playbackConvertViewModel: PlaybackConvertViewModel?,
    val recyclerView: COUIRecyclerView?
) {

    /**
     * Set on DRAGGING and cleared on IDLE or SETTLING, so programmatic smooth scrolls never show
     * the back button from onScrolled.
     */
    private var userDragging: Boolean = false

    private val context = containerView?.context
    /**
     * Null when the adapter is another type; scrollToPosition then compares against an item count
     * of 0 and never scrolls.
     */
    private val textImageItemAdapter: TextImageItemAdapter? =
        recyclerView?.adapter as? TextImageItemAdapter?
    var scrollToTopEnabled: Boolean = false
    // false while auto-scroll is paused (the speaker-name tips are shown)
    var canScroll: Boolean = true
    /**
     * When this is not a CustomLinearLayoutManager, doRestoreForRebuild does nothing and scrolls
     * run without speed or offset tuning.
     */
    private val layoutManager: CustomLinearLayoutManager? =
        recyclerView?.layoutManager as? CustomLinearLayoutManager?
    var scrollListener: RecyclerView.OnScrollListener? = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // Releasing a drag moves to SETTLING or IDLE, and both post false, so the button
                // stays visible only while the finger moves the list.
                RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_SETTLING -> {
                    updateContentBackButton(false)
                    if (userDragging) {
                        userDragging = false
                    }
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    userDragging = true
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (userDragging) {
                updateContentBackButton(true)
            }
            // canScrollVertically(-1) is false once the list is at its top; reaching it while
            // scrollToTopEnabled is set stops scrolling and sets isShareLive.
            if (scrollToTopEnabled && !recyclerView.canScrollVertically(-1)) {
                DebugUtil.d(TAG, "onScrolled, recyclerView canScrollVertically: false")
                recyclerView.stopScroll()
                playbackViewModel?.isShareLive?.value = true
            }
        }
    }

    private var measureTextView: BackgroundTextView? = null
    /**
     * Returns the top, in pixels from the layout's top, of the line holding the character at
     * position. It returns 0 when the view or its layout is missing, and it clears the text
     * afterwards so the view is left empty.
     */
    fun measureLineTop(measureText: String, position: Int): Int {
        if (measureTextView == null) {
            measureTextView = containerView?.findViewById(R.id.measureTextView)
        }
        measureTextView?.text = measureText
        val lineNumber = measureTextView?.layout?.getLineForOffset(position)
        val bounds = Rect()
        if (lineNumber != null) {
            measureTextView?.layout?.getLineBounds(lineNumber, bounds)
        }
        val top = bounds.top
        measureTextView?.text = ""
        return top
    }

    fun getTextItemMetaDataForPosition(
        positionMetaDatas: List<Pair<Int, ConvertContentItem.TextItemMetaData>>,
        positionTarget: Int
    ): ConvertContentItem.TextItemMetaData? {
        // Linear search: with duplicate keys the first pair wins, and no match gives null.
        val resultPair = positionMetaDatas.find { pair: Pair<Int, ConvertContentItem.TextItemMetaData> ->
            pair.first == positionTarget
        }
        DebugUtil.i(
            "ContentScrollHelper",
            "getTextItemMetaDataForPosition position $positionTarget, resultPair $resultPair"
        )
        return resultPair?.second
    }

    /**
     * The two arguments are only stored in PlaybackViewModel; every bound TextViewHolder in
     * mViewHolders is then redrawn from its own paragraph and text item.
     */
    fun switchSentenceBackground(itemPosition: Int, subItemPosition: Int) {
        playbackViewModel?.lastPosition = itemPosition
        playbackViewModel?.lastSeekPosition = subItemPosition
        updateContentBackButton(false)
        textImageItemAdapter?.run {
            for (holder in mViewHolders) {
                if (holder is TextImageItemAdapter.TextViewHolder) {
                    val parentData = holder.paragraph
                    val subItemData = holder.textItem
                    if (parentData == null || subItemData == null) {
                        DebugUtil.i(
                            "TextImageItemAdapter", "switchSentenceBackground " +
                                "parentData ${parentData}, subItemData ${subItemData}, null return"
                        )
                        continue
                    }
                    // Gives -1 when the paragraph has no item list or does not contain this item.
                    val subItemPositionInner = parentData.mTextOrImageItems?.indexOf(subItemData) ?: -1
                    holder.backgroundHelper.updateSentenceBackground(
                        holder.contentTextView,
                        parentData,
                        subItemData,
                        subItemPositionInner,
                        mSearchMode
                    )
                }
            }
        }
    }

    /**
     * After the list is rebuilt (for example on return from search), the saved scroll position is
     * put back.
     */
    fun doRestoreForRebuild() {
        DebugUtil.i("ContentScrollHelper", "restoreForRebuild realstart")
        layoutManager?.let { playbackConvertViewModel?.restoreScrollPosition(it) }
    }

    fun scrollToLastPositionByManualSentence() {
        // Set directly here, while updateContentBackButton posts its value, so the posted false
        // from switchSentenceBackground arrives after this.
        playbackConvertViewModel?.isSearchVisible?.value = false
        val lastFocusPosition = playbackViewModel?.lastPosition ?: -1
        val lastFocusSubPosition = playbackViewModel?.lastSeekPosition ?: -1
        if (lastFocusPosition < 0) {
            DebugUtil.e("ContentScrollHelper", "=====>lastFocusPosition: $lastFocusPosition is illegal!")
            return
        }

        if (lastFocusSubPosition < 0) {
            DebugUtil.e(
                "ContentScrollHelper",
                "=====>lastFocusSubPosition: $lastFocusSubPosition is illegal!"
            )
            return
        }
        val searchResults = playbackConvertViewModel?.searchResults
        if (searchResults.isNullOrEmpty()) {
            return
        }
        // A missing entry yields null metadata and an offset of 0, so the scroll aligns to the
        // paragraph's top.
        val textItemMetaData = getTextItemMetaDataForPosition(searchResults, lastFocusPosition)
        switchSentenceBackground(lastFocusPosition, lastFocusSubPosition)
        val measureText = textItemMetaData?.getTextBefore(lastFocusSubPosition)
        val measureLineTop = measureText?.let {
            // Measuring at the end of the preceding text finds the line where the sentence begins;
            // for example, preceding text that wraps onto a third line returns that third line's
            // top.
            measureLineTop(it, it.length)
        } ?: 0
        DebugUtil.i(
            "ContentScrollHelper",
            "scrollToLastPositionByManualSentence offset $measureLineTop, mLastFocusPosition $lastFocusPosition, lastFocusSubPosition $lastFocusSubPosition"
        )
        scrollToPosition(lastFocusPosition, measureLineTop)
    }

    fun scrollToPosition(positionTarget: Int, offset: Int) {
        // Shifts by one for the adapter's leading item. For example, with itemCount 10, target 8
        // scrolls to adapter index 9, while target 9 is ignored.
        val offsetPos = if (textImageItemAdapter != null) 1 else 0
        if (positionTarget + offsetPos < (textImageItemAdapter?.itemCount ?: 0)) {
            recyclerView?.stopScroll()
            // Speed is a quarter of the larger distance from the last position or from the first
            // visible item, with a minimum of 1. For example, first visible 10 and target 30 give
            // 5. From scrollToLastPositionByManualSentence, lastPosition already equals the
            // target, so only the first-visible distance counts.
            val scrollSpeedA = abs((playbackViewModel?.lastPosition ?: -1) - positionTarget) / 4
            val scrollSpeedB =
                abs((layoutManager?.findFirstVisibleItemPosition() ?: -1) - positionTarget) / 4
            val scrollSpeed = max(scrollSpeedA, scrollSpeedB)
            layoutManager?.speedFactor = if (scrollSpeed >= 1) scrollSpeed else 1

            // Posted so the offset and the scroll are applied together on a later pass of the
            // view's message queue, after stopScroll.
            recyclerView?.post {
                layoutManager?.scrollOffset = offset
                recyclerView.smoothScrollToPosition(positionTarget + offsetPos)
            }
        }
    }

    fun updateContentBackButton(
        updateShow: Boolean
    ) {
        LogUtil.logWithValue(
            "updateContentBackButton updateShow == ",
            updateShow,
            "ContentScrollHelper"
        )
        // Posting keeps these updates in call order relative to other posts on this view.
        recyclerView?.post { playbackConvertViewModel?.isSearchVisible?.value = updateShow }
    }

}

/**
 * Tag used by the scroll listener's log line.
 */
private const val TAG = "ContentScrollHelper"
