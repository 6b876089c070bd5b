/*
 * Shows the converted text in the controller's container. It stops the convert animation and swaps
 * the container's children for the content view. It builds that view's list, adapter and scroll
 * helper only while none is stored, then fills the adapter from speakerData and syncs to the
 * sentence at the current play time. All state is kept on the controller, so later calls reuse
 * what the first call built. Observers are added at most once per lifecycle owner, tracked through
 * observedOwner.
 */
package app.convert.callbacks

import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintSet
import app.convert.ConvertListUtil
import app.popup.ContentScrollHelper
import app.popup.TextImageItemAdapter
import com.milelia.cloudkit.tipstatus.TipStatusRunnable
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertViewController
import com.renlano.playback.newconvert.view.CustomLinearLayoutManager

// Builds the converted-text content view, registers its observers and refreshes the adapter data
class ConvertContentInitAction(private val controller: ConvertViewController) : () -> Unit {
    override fun invoke(){
        controller.cancelConvertAnimation()
        // Read before the views change; it goes to the adapter header together with the display
        // name further down.
        val recordSummary = controller.getRecordSummary()

        controller.container?.apply {
            // This detaches a reused content view before addView below, which rejects a view that
            // already has a parent.
            removeAllViews()
            if (controller.convertContentView == null) {
                // The view is inflated without a parent, so the XML root's layout_ attributes are
                // not turned into layout params.
                controller.convertContentView = controller.layoutInflater?.inflate(R.layout.fragment_convert_content, null)
                controller.recyclerView =
                    controller.convertContentView?.findViewById(R.id.convert_content)
                controller.constraintLayout = controller.convertContentView?.findViewById(R.id.converrt_content_layout)
                val constraintSet = ConstraintSet()
                // This pins the list to all four edges of its parent and sizes its width as a
                // fraction of the parent. The block returns that fraction for logging.
                val widthRatio = constraintSet.run {
                    val parentId = R.id.converrt_content_layout
                    val childId = R.id.convert_content
                    val parentTop = ConstraintSet.TOP
                    val parentBottom = ConstraintSet.BOTTOM
                    val parentStart = ConstraintSet.START
                    val parentEnd = ConstraintSet.END
                    connect(childId, parentTop, parentId, parentTop)
                    connect(childId, parentBottom, parentId, parentBottom)
                    connect(childId, parentStart, parentId, parentStart)
                    connect(childId, parentEnd, parentId, parentEnd)
                    val value = TypedValue()
                    controller.activity?.resources?.getValue(R.dimen.screen_width_percent_parentchild, value, true)
                    val ratio = value.float
                    // With MATCH_CONSTRAINT_PERCENT the width follows widthPercent. For example,
                    // 0.8 on a 1000 px parent gives an 800 px list.
                    constraintSet.getConstraint(childId).layout.widthDefault = ConstraintSet.MATCH_CONSTRAINT_PERCENT
                    constraintSet.getConstraint(childId).layout.widthPercent = ratio
                    ratio
                }
                // It is applied after every constraint is set; later edits to constraintSet would
                // need another applyTo to reach the layout.
                constraintSet.applyTo(controller.constraintLayout)
                controller.backTextView =
                    controller.convertContentView?.findViewById(R.id.back_btn)
                controller.layoutManager =
                    CustomLinearLayoutManager(BaseApplication.getAppContext())
                // The layout manager recycles its children into the pool when detached from the
                // RecyclerView.
                controller.layoutManager?.setRecycleChildrenOnDetach(true)
                controller.recyclerView?.setLayoutManager(controller.layoutManager)
                controller.adapter = TextImageItemAdapter(controller.activity).apply {
                    // The controller receives the adapter's item clicks and supplies its keyword
                    // checker.
                    mClickListener = controller
                    mKeyWordChecker = controller.keyWordChecker
                }
                controller.recyclerView?.setAdapter(controller.adapter)
                DebugUtil.i("ConvertViewController", "===>initConvertContentView: ratio=$widthRatio container = ${controller.container}, mViewModel = ${controller.convertData}, mConvertViewModel = ${controller.speakerData}, mConvertContent = ${controller.recyclerView}")
                controller.scrollHelper = ContentScrollHelper(this, controller.convertData, controller.speakerData, controller.recyclerView).apply {
                    // The helper's scroll listener, if it has one, is attached to the list as soon
                    // as the helper exists.
                    scrollListener?.let { controller.recyclerView?.addOnScrollListener(it) }
                }
                DebugUtil.i("ContentScrollHelper", "addOnScrollListener mOnScrollListener=${controller.scrollHelper?.scrollListener}")
                // The adapter reaches the scroll helper through mHost, so the helper must be
                // created first.
                controller.adapter?.mHost = controller.scrollHelper
            }
            // This is outside the setup block, so every call puts the stored view back into the
            // just-cleared container.
            controller.convertContentView?.also {
                addView(it)
            }
        }

        controller.convertContentView?.addOnLayoutChangeListener(controller.backTextLayoutListener)

        controller.dismissDialog()

        // setOnClickListener replaces the previous listener, so repeated calls leave one handler
        // on the back button.
        controller.backTextView?.setOnClickListener (ConvertClickListener(controller, 1))

        // Observers are tied to the lifecycle owner and stop with it; with no owner, none are
        // registered. They are registered once per owner.
        controller.lifecycleOwner?.takeIf { it !== controller.observedOwner }?.apply {
            controller.observedOwner = this
            controller.speakerData?.isSearchVisible?.observe(this, ConvertObserver(controller, 0))
            // A new TouchingStateObserver is made for each value; it holds only the controller, so
            // nothing carries over between values.
            controller.convertData?.player?.isTouchSeekbar?.observe(this) { TouchingStateObserver(controller).invoke(it) }
            controller.speakerData?.searchResultState?.observe(this, ConvertObserver(controller, 1))
            controller.convertData?.markEditStateLive?.observe(this) { LastMarkActionObserver(controller).invoke(it) }
            controller.speakerData?.isKeywordsLoaded?.observe(this) { ConvertFlagObserver(controller).invoke(it) }
            // The record's keywords (stored, from the conversion, or extracted) go to the header.
            controller.speakerData?.keyWords?.observe(this) {
                // The list is copied into a new ArrayList, so later changes to the emitted list
                // don't reach the adapter. Only position 0 is redrawn.
                controller.adapter?.apply { mKeyWords = ArrayList(it); notifyItemChanged(0) }
            }
        }

        // This list is read once and feeds the marks, search metadata, paragraphs, role names and
        // items below, so they all come from the same contents.
        val mConvertContents = controller.speakerData?.convertContents

        DebugUtil.i("ConvertViewController", "updateContent ${mConvertContents?.size} activity is ${controller.activity}, mViewModel ${controller.convertData}, mIsInConvertSearch.Boolean ${controller.speakerData?.isConvertFileLoaded?.value}, mContentScrollHelper ${controller.scrollHelper}")
        // The data refresh is skipped entirely while activity is null.
        controller.activity?.apply {
            // This runs before subSentenceMarkHelper is handed to the adapter as mSearchResults.
            controller.loadSubSentenceMarks(mConvertContents)
            controller.speakerData?.apply {
                searchResults = ConvertListUtil.getTextMetaDataList(mConvertContents)
            }
            controller.adapter?.apply {
                mSearchResults = controller.subSentenceMarkHelper
            }
            controller.adapter?.apply {
                mParagraphs = mConvertContents
                mRoles = ConvertListUtil.getRoleNames(mConvertContents)
            }
            controller.adapter?.apply {
                mItems = ConvertListUtil.getTextOrImageItems(mConvertContents)
            }
            controller.adapter?.apply {
                playbackHandlerHolder = controller.convertData?.player
            }
            controller.adapter?.setKeywordAndTime(controller.convertData?.displayNameLive?.value
                ?: "", recordSummary)
            // There is one full refresh after every adapter field is set.
            controller.adapter?.notifyDataSetChanged()
            // When the loaded flag is false or null, the tip runnable is posted to the list's
            // message queue and runs on a later main-thread turn.
            if (controller.speakerData?.isConvertFileLoaded?.value != true) {
                controller.scrollHelper?.apply {
                    recyclerView?.post(TipStatusRunnable(this, 13))
                }
            }
            // A null showing flag is treated as false.
            controller.updateRoleControl(controller.speakerData?.isSpeakerRoleShowing?.value ?: false, true)
        }
        // With no player or no time yet, 0L is used.
        val curTime = controller.convertData?.player?.curTime?.value ?: 0L
        controller.updateBySentence(curTime)
    }
}
