/*
 * Shows the transcript in a searchable list and runs a text search over it as the user types.
 * onCreateView inflates the layout, and onViewCreated takes both view models from the parent
 * fragment, builds the adapter, layout manager and scroll helper, and registers observers. Each
 * query stores its text in convertFilePath, runs SearchHelper off the main thread and posts the
 * hits to searchItems, which SearchResultObserver renders. Cancel or back sets released, saves the
 * scroll position and clears the results. A later onViewCreated reuses the SearchHelper kept in
 * the view model and can replay the stored query.
 */
package app.convert.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import app.convert.ConvertListUtil
import app.listener.ClickPositionListener
import androidx.fragment.app.Fragment
import app.playback.PlaybackViewModel
import app.playback.binding.ConvertSearchBinding
import app.playback.convert.PlaybackConvertViewModel
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.renlano.base.backpressed.OnBackPressedListener
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.utils.CoroutineUtils
import com.renlano.playback.R
import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea
import com.renlano.playback.newconvert.view.CustomLinearLayoutManager
import kotlinx.coroutines.launch
import util.LogUtil
import searchbean.ConvertSearchBean

class ConvertSearchFragment : Fragment(), COUISearchViewAnimate.OnCancelButtonClickListener, SearchView.OnQueryTextListener, OnBackPressedListener {

    companion object {
        const val NO_POSITION = 0
        private const val TAG = "ConvertSearchFragment"
        /**
         * Key passed to saveScrollPosition to tag the scroll position stored for this screen.
         */
        private const val SEARCH = "convert_search"
    }

    /**
     * Set true by onClickCancel and back to false by updateContent; when true, onDestroyView does
     * not save the scroll position, because onClickCancel already saved it.
     */
    internal var released = false

    private lateinit var mBinding: ConvertSearchBinding
    /**
     * These getters expose lateinit fields to the helper objects built with this; reading them
     * before onViewCreated assigns the fields throws UninitializedPropertyAccessException.
     */
    internal val binding get() = mBinding
    internal val adapter get() = mAdapter
    internal val layoutManager get() = mLayoutManager
    internal val convertViewModel get() = mConvertViewModel

    private var currentKeyword = ""

    private lateinit var mViewModel: PlaybackViewModel

    private lateinit var mConvertViewModel: PlaybackConvertViewModel

    /**
     * Kept in the view model as convertProgressCallback, so a later onViewCreated reuses the same
     * instance while that view model lives.
     */
    var searchHelper: SearchHelper? = null

    private lateinit var mRvConvertContent: COUIRecyclerView
    private lateinit var mAdapter: ConvertSearchAdapter
    private lateinit var mLayoutManager: CustomLinearLayoutManager
    private lateinit var bgMask: View
    internal lateinit var bottomArea: ConvertSearchBottomArea
    private lateinit var mSearchScrollHelper: SearchScrollHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        DebugUtil.d(TAG, "onCreateView")
        mBinding = ConvertSearchBinding.bind(
            inflater.inflate(
                R.layout.fragment_convert_search,
                container,
                false
            )
        )
        // A clickable root consumes touches, so they do not reach views behind the fragment.
        mBinding.root.isClickable = true
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DebugUtil.e(TAG, "onDestroyView $released")
        DebugUtil.d("SearchScrollHelper", "remove scroll listener")
        // The scroll listener is removed before the released check, so it is detached every time
        // the view is destroyed.
        mSearchScrollHelper.recyclerView.removeOnScrollListener(mSearchScrollHelper.scrollListener)
        if (released) {
            return
        }
        mConvertViewModel.saveScrollPosition(SEARCH, mLayoutManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugUtil.d(TAG, "onViewCreated")

        // Both view models are scoped to the parent fragment, so their state is shared with it;
        // requireParentFragment throws if this fragment is not nested.
        mViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackViewModel::class.java)
        mConvertViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackConvertViewModel::class.java)
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root, SearchBottomInsetsCallback(this))

        bottomArea = mBinding.root.findViewById(R.id.ll_bottom_area)
        bottomArea.positionChangeListener = SearchPositionListener(this)
        mRvConvertContent = mBinding.root.findViewById(R.id.convert_content)
        bgMask = mBinding.root.findViewById(R.id.background_mask)
        updateBgMaskVisibility(mConvertViewModel.convertFilePath)
        // The adapter, layout manager and scroll helper are created only when an activity is
        // attached; updateContent below reads mAdapter and relies on this block having run.
        activity?.let { fragmentActivity ->

            mLayoutManager = CustomLinearLayoutManager(fragmentActivity)
            mAdapter = ConvertSearchAdapter(
                fragmentActivity,
            )

            mAdapter.mClickListener = ClickPositionListener(this, 2)
            mRvConvertContent.layoutManager = mLayoutManager
            mRvConvertContent.adapter = mAdapter

            // One helper object is both the adapter's focusHighlighter and the list's scroll
            // listener.
            mSearchScrollHelper = SearchScrollHelper(mBinding.root as ViewGroup, mConvertViewModel, mRvConvertContent)
            mAdapter.focusHighlighter = mSearchScrollHelper
            DebugUtil.d("SearchScrollHelper", "add scroll listener")
            mRvConvertContent.addOnScrollListener(mSearchScrollHelper.scrollListener)

            // Reuse the helper stored in the view model; otherwise create one over the current
            // transcript contents and store it back.
            searchHelper = mConvertViewModel.convertProgressCallback
            if (searchHelper == null) {
                searchHelper = SearchHelper(mConvertViewModel.convertContents).also {
                    mConvertViewModel.convertProgressCallback = it
                }
            }
            mAdapter.mSearchResults = searchHelper
        }
        // Tapping the mask behaves the same as the cancel button.
        bgMask.setOnClickListener { onClickCancel() }
        mBinding.root.findViewById<View>(R.id.divider_line).visibility = View.GONE
        // 更新内容，savedInstanceState != null 说明是恢复状态
        updateContent(savedInstanceState != null)

        with(mConvertViewModel) {
            // Observers are bound to viewLifecycleOwner, so they are removed when the view is
            // destroyed and added again on the next onViewCreated.
            searchItems.observe(viewLifecycleOwner, SearchResultObserver(this@ConvertSearchFragment, this@with))

            scrollPosition.observe(viewLifecycleOwner, LayoutManagerAttacher(this@with, this@ConvertSearchFragment))
            // If a search was active, clear the flag and rerun the stored query text; with
            // keepSearchIndex false this resets the hit position and index to 0.
            if (this.isSearchActive) {
                this.isSearchActive = false
                query(convertFilePath, false)
            }
            convertStatus.observe(viewLifecycleOwner, ConvertStateObserver(this@ConvertSearchFragment)::invoke)
        }
    }

    private fun updateBgMaskVisibility(convertStr: String?) {
        // The guard lets query call this before onViewCreated has assigned bgMask.
        if (::bgMask.isInitialized) {
            // TextUtils.isEmpty treats null and "" alike, so the mask shows whenever there is no
            // query text.
            bgMask.visibility = if (TextUtils.isEmpty(convertStr)) View.VISIBLE else View.GONE
        }
    }

    internal fun updateContent(isRestore: Boolean) {
        with(mViewModel) {
            // On a fresh entry (not a restore) with a prepared player, the play button action is
            // triggered once.
            if (!isRestore && player.isPlayerPrepared) {
                mViewModel.player.playBtnClick()
            }
        }

        released = false
        // currentKeyword comes from getCreateTime and is passed to the adapter together with the
        // display name.
        currentKeyword = ConvertListUtil.getCreateTime(mViewModel.mediaId, mViewModel.displayNameLive.value)
        // A null speaker-role value counts as false.
        mAdapter.setExpandedState(mConvertViewModel.isSpeakerRoleShowing.value == true, true)
        mAdapter.setKeywordAndTime(mViewModel.displayNameLive.value ?: "", currentKeyword)
        // 更新搜索的内容
        mAdapter.mParagraphs = mConvertViewModel.convertContents
        // The cast requires getTextOrImageItems to return an ArrayList; any other list type throws
        // ClassCastException.
        mAdapter.mItems = ConvertListUtil.getTextOrImageItems(mAdapter.mParagraphs) as ArrayList
        mAdapter.mRoles = ConvertListUtil.getRoleNames(mAdapter.mParagraphs)
        // 刷新搜索内容
        mAdapter.notifyDataSetChanged()
        // When the list is at the top, position 0 is rebound so the search animation runs.
        mConvertViewModel.isScrolledToTop().also { atTop ->
            LogUtil.logWithValue("关键词View 是否在当前屏幕：", atTop, TAG)
            if (atTop) {
                DebugUtil.d("TextImageItemAdapter", "触发搜索动效")
                mAdapter.notifyItemChanged(0)
            }
        }
    }

    /**
     * Returning false leaves submit to SearchView's default handling; searching already happens on
     * every text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        query(newText, false)
        return true
    }

    /**
     * keepSearchIndex true keeps the current hit position and index; false resets both to 0.
     */
    internal fun query(newText: String?, keepSearchIndex: Boolean) {
        updateBgMaskVisibility(newText)
        val searchHelper = this.searchHelper ?: return
        mConvertViewModel.convertFilePath = newText
        if (!keepSearchIndex) {
            mConvertViewModel.searchHitPosition = 0
            mConvertViewModel.searchHitIndex = 0
        }
        // The IO block writes result and the main-thread block reads it, so this relies on
        // ioToMain running the second block after the first.
        var result: List<ConvertSearchBean> = ArrayList()
        mConvertViewModel.viewModelScope.launch {
            CoroutineUtils.ioToMain({
                // A null query is searched as "", which SearchHelper treats as blank and answers
                // with an empty list.
                result = searchHelper.searchByKeyword(newText ?: "")
            }, {
                mConvertViewModel.searchItems.value = result
            })
        }
    }

    override fun onClickCancel(): Boolean {
        // Cancel is ignored while the header's enter or exit animation runs; a missing adapter or
        // header view holder counts as not running.
        val isLastSearchAnimRunning = if (::mAdapter.isInitialized) {
            mAdapter.mHeaderViewHolder?.run {
                searchAnimation.value.run {
                    enterAnimator.isRunning || exitAnimator.isRunning
                }
            } ?: false
        } else {
            false
        }

        if (isLastSearchAnimRunning) {
            DebugUtil.e(TAG, "onClickCancel, but last searchAnim is running")
            return true
        }

        DebugUtil.d(TAG, "release")
        // Marking released stops onDestroyView from saving the scroll position a second time.
        released = true
        if (::mConvertViewModel.isInitialized) {
            // Only mConvertViewModel is checked here, yet mLayoutManager is read as well, so this
            // path expects onViewCreated to have created the layout manager.
            mConvertViewModel.saveScrollPosition(SEARCH, mLayoutManager)
            mConvertViewModel.searchHitPosition = 0
            mConvertViewModel.searchHitIndex = 0
            // 清除搜索结果列表
            mConvertViewModel.searchItems.value = emptyList()
        }
        if (::mConvertViewModel.isInitialized) {
            mConvertViewModel.isConvertFileLoaded.value = false
        }
        BuryingPoint.addClickCancelContentSearch()

        // True is returned even when cancel was ignored, so the event is always reported as
        // handled.
        return true
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed, even when onClickCancel ignored the cancel.
        onClickCancel()
        return true
    }
}
