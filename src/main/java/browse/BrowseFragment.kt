package browse

import accessibility.BrowseAdapter
import accessibility.RecordItem
import android.os.Bundle
import android.os.FileObserver
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse.BrowseViewModel
import browse.anim.PlayerViewModel
import browsefile.binding.FragmentBrowseBinding
import com.renlano.base.splitwindow.BaseFragment
import com.renlano.browsefile.R
import com.renlano.browsefile.home.BrowseLayoutManager
import com.renlano.base.refresh.BounceHandler
import com.renlano.base.refresh.DefaultHeader
import com.renlano.common.R as CommonR
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior
import app.navigation.NavigationViewManager
import app.search2.SearchFragment
import com.renlano.browsefile.home.view.QuestionnaireGuideTipView
import com.renlano.browsefile.home.view.brivezo.TipStatusObserver
import com.renlano.common.widget.OSImageView
import app.browsefile.drag.dragStartCoroutine
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.constant.Constants
import com.renlano.common.fileobserve.ObserverController
import com.renlano.common.fileobserve.OnFileEventListener
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FileDealUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stitch.StitchManager
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.jvm.internal.FunctionAdapter

class BrowseFragment : BaseFragment<FragmentBrowseBinding>() {
    override var logTag = "BrowseFragment"

    override fun layoutId(): Int = R.layout.fragment_browse_file

    /**
     * The activity's PlayerViewModel, shared with BrowseFile through the activity's store.
     */
    val recordViewModel: PlayerViewModel by createViewModelLazy(
        PlayerViewModel::class,
        ActivityViewModelStoreSupplier(this),
        factoryProducer = ActivityViewModelFactorySupplier(this)
    )

    /**
     * Null until the fragment has been created.
     */
    val browseViewModel: BrowseViewModel?
        get() = if (::mBrowseViewModel.isInitialized) mBrowseViewModel else null

    /**
     * The task id keys this list's entries in RecordItem's shared maps.
     */
    var taskId = 0
    var isDeleteResultPending = false
    var tipStatusObserver: TipStatusObserver? = null
    var questionnaireTip: QuestionnaireGuideTipView? = null
    var gradientView: View? = null
    var permissionScrollView: ScrollView? = null
    var emptyScrollView: ScrollView? = null
    var placeholderView: View? = null
    var subtitleView: TextView? = null
    var mImageView: OSImageView? = null
    var optionsMenu: Menu? = null
    var speakerMenuItem: MenuItem? = null
    var statusBarInset = 0
    var headerHeight = 0
    var pendingDialog: AlertDialog? = null
    var restoreDialog: AlertDialog? = null
    var dragJob: Job? = null
    var summaryNoteId: String? = null

    /**
     * Posted by the layout-check delay observer: redraws the collapsing title for the current
     * scroll position.
     */
    val layoutCheckRunnable = Runnable {
        if (isAdded) {
            mAdapter.notifyDataSetChanged()
        }
    }

    var titleBehavior: PrimaryTitleBehavior? = null
    var bottomNavigation: COUINavigationView? = null
    var operationHelper: NavigationViewManager? = null
    var searchFragment: SearchFragment? = null

    private val isEditMode: Boolean
        get() = RecordItem.playingLiveDataMap[taskId]?.value == true

    /**
     * Shows the questionnaire card as the list header (type -4), or removes it.
     */
    fun updateHeaderCards(isShow: Boolean, tip: QuestionnaireGuideTipView?) {
        if (isShow && tip != null) {
            mAdapter.setHeader(-4, tip)
        } else {
            mAdapter.setHeader(-4, null)
        }
    }

    /**
     * Drops the questionnaire card once its header has animated out.
     */
    fun dismissQuestionnaireTip() {
        questionnaireTip?.releaseSpace()
        questionnaireTip = null
        updateHeaderCards(false, null)
    }

    /**
     * Runs updateSelectAllMenu after the given delay on the list's message queue.
     */
    fun scheduleSelectionUpdate(delay: Long) {
        if (view == null) return
        mBinding.mListView.postDelayed({ if (isAdded) updateSelectAllMenu() }, delay)
    }

    /**
     * The select-all item is checked once every record is selected.
     */
    fun updateSelectAllMenu() {
        val selected = RecordItem.recordLiveDataMap[taskId]?.value?.size ?: 0
        val all = if (::mAdapter.isInitialized) mAdapter.getRealItemCount() else 0
        optionsMenu?.findItem(R.id.item_select_all)?.isChecked = all > 0 && selected >= all
        updateSelectionMenuEnabled(selected)
    }

    /**
     * Delete and send need one selected record or more; rename needs exactly one.
     */
    fun updateSelectionMenuEnabled(checkedSize: Int) {
        val menu = bottomNavigation?.menu ?: return
        menu.findItem(R.id.item_delete)?.isEnabled = checkedSize > 0
        menu.findItem(R.id.item_send)?.isEnabled = checkedSize > 0
        menu.findItem(R.id.item_rename)?.isEnabled = checkedSize == 1
    }

    fun onNaviItemSelected(item: MenuItem): Boolean {
        return onNavigationItemSelected(item)
    }

    fun onNavigationItemSelected(item: MenuItem?): Boolean {
        return handleNavigationItem(item)
    }

    /**
     * The bottom bar's actions on the selected records: rename opens the rename dialog for the
     * only selected record.
     */
    fun handleNavigationItem(item: MenuItem?): Boolean {
        val helper = operationHelper
            ?: NavigationViewManager(activity, bottomNavigation).also { created ->
                operationHelper = created
                // Both operations end edit mode; the list then reloads with the new names or
                // without the deleted records.
                created.operationListener = NavigationViewManager.ResultCallback { _, _ ->
                    mBrowseViewModel.exitEditMode()
                    refreshData()
                }
            }
        helper.loadSelectedRecords()
        when (item?.itemId) {
            R.id.item_rename -> helper.selectedRecords.firstOrNull()?.let { helper.showRenameDialog(it) }
            R.id.item_delete -> helper.showDeleteDialog()
            R.id.item_send -> {
                // One recording goes out with ACTION_SEND, several with ACTION_SEND_MULTIPLE.
                if (helper.selectedIds.size == 1) {
                    FileDealUtil.sendRecordFile(activity, helper.selectedIds[0].toLong(), view)
                } else if (helper.selectedIds.isNotEmpty()) {
                    FileDealUtil.sendRecordFiles(activity, helper.selectedIds, view)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * The toolbar's actions: edit mode, select all, leave edit mode, earpiece or speaker, search
     * and settings.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_edit -> mBrowseViewModel.toggleEditMode()
            R.id.item_select_all -> selectAllRecords()
            R.id.item_cancel -> mBrowseViewModel.exitEditMode()
            R.id.item_speaker -> recordViewModel.speakerModeController.onMenuItemClick(0)
            R.id.item_search -> ensureSearchFragment()
            R.id.item_setting -> StitchManager.execute<Unit>("Setting", "launchForResult", this, Constants.REQUEST_CODE_SETTING)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Selects every shown record, or clears the selection when all are selected already.
     */
    fun selectAllRecords() {
        val selection = RecordItem.recordLiveDataMap[taskId] ?: return
        val selected = selection.value ?: java.util.concurrent.ConcurrentHashMap()
        val shown = mBrowseViewModel.dataLiveData.value.orEmpty()
        if (shown.isNotEmpty() && selected.size >= shown.size) {
            selected.clear()
        } else {
            shown.forEach { selected[it.mediaId] = it.toRecord() }
        }
        selection.value = selected
    }

    /**
     * The group entry beside the title offers all recordings or call recordings only.
     */
    fun showRecordFilterMenu(anchor: View) {
        PopupMenu(anchor.context, anchor).apply {
            menu.add(Menu.NONE, 0, 0, CommonR.string.all_the_recordings)
            menu.add(Menu.NONE, 4, 1, CommonR.string.incall_recording_tab)
            setOnMenuItemClickListener { chosen ->
                switchViewType(chosen.itemId)
                true
            }
            show()
        }
    }

    /**
     * Shows the records of one view type: 0 all, 4 call recordings.
     */
    fun switchViewType(type: Int) {
        if (mBrowseViewModel.viewType.value == type) return
        mBrowseViewModel.viewType.value = type
        mBrowseViewModel.refresh(type)
    }

    /**
     * The record button stays hidden in edit mode and on the call-recordings tab (type 4).
     */
    fun startRecordLayoutAnimation(editMode: Boolean?, viewType: Int) {
        if (view == null) return
        mBinding.gradientBackground.visibility =
            if (editMode == true || viewType == 4) View.GONE else View.VISIBLE
    }

    /**
     * The group entry beside the title is shown outside edit mode only.
     */
    fun updateRecordGroupEntry() {
        if (view == null) return
        mBinding.folderNameRotateView.visibility = if (isEditMode) View.GONE else View.VISIBLE
    }

    /**
     * Pull to refresh is off while the list is in edit mode.
     */
    fun disableBounceRefresh() {
        if (isEditMode) {
            mBinding.bounceLayout.setRefreshEnable(false)
        }
    }

    fun updateNavigationBarColor() {
        activity?.window?.navigationBarColor =
            resources.getColor(CommonR.color.navigation_bar_transparent_color, null)
    }

    /**
     * Keeps the last records above the system bar.
     */
    fun updateBottomMargins() {
        if (view == null) return
        mBinding.mListView.setPadding(
            mBinding.mListView.paddingLeft, mBinding.mListView.paddingTop,
            mBinding.mListView.paddingRight, statusBarInset
        )
    }

    /**
     * Edit and search are offered when records show outside edit mode; select all and cancel only
     * in it.
     */
    fun updateMenuItems() {
        val menu = optionsMenu ?: return
        val hasRecords = mBrowseViewModel.getCurrentCount() > 0
        menu.findItem(R.id.item_edit)?.isVisible = hasRecords && !isEditMode
        menu.findItem(R.id.item_select_all)?.isVisible = isEditMode
        menu.findItem(R.id.item_cancel)?.isVisible = isEditMode
        menu.findItem(R.id.item_setting)?.isVisible = !isEditMode
        updateSearchMenuItem()
    }

    fun updateSpeakerVisibility() {
        speakerMenuItem?.isVisible = mBrowseViewModel.getCurrentCount() > 0 && !isEditMode
    }

    fun updateSearchMenuItem() {
        val allCount = mBrowseViewModel.state.cursorResult?.allCount ?: 0
        optionsMenu?.findItem(R.id.item_search)?.isVisible = allCount > 0 && !isEditMode
    }

    /**
     * Status 2 is the earpiece; any other status, null included, the speaker.
     */
    fun updateSpeakerMenu(status: Int?) {
        speakerMenuItem?.isChecked = status != 2
    }

    fun setActivityVolumeStream(stream: Int) {
        activity?.volumeControlStream = stream
    }

    /**
     * The search box is hidden while searching; the list shows again when search ends.
     */
    fun updateSearchState(isSearch: Boolean) {
        if (view == null) return
        mBinding.flSearchBox.visibility = if (isSearch) View.VISIBLE else View.GONE
        mBinding.abl.visibility = if (isSearch) View.GONE else View.VISIBLE
    }

    fun updatePagePath(titlePath: String?) {
        if (view == null) return
        if (!titlePath.isNullOrBlank()) {
            mBinding.toolbarTitle.text = titlePath
        }
    }

    /**
     * Shows the pending tips (cloud state, questionnaire card) while the list is not searching.
     */
    fun showTipsIfNeeded() {
        if (!isAdded || searchFragment != null) return
        tipStatusObserver?.initCloudState()
        if (questionnaireTip != null && ::mAdapter.isInitialized && mAdapter.hasRealItems()) {
            updateHeaderCards(true, questionnaireTip)
        }
    }

    fun expandSubTitle() {
        mBinding.subtitleLayout.visibility = View.VISIBLE
    }

    fun collapseSubTitle() {
        mBinding.subtitleLayout.visibility = View.INVISIBLE
    }

    /**
     * The record panel keeps clear of the system bar.
     */
    fun updateGradientLayout() {
        if (view == null) return
        val panel = mBinding.gradientBackground
        panel.setPadding(panel.paddingLeft, panel.paddingTop, panel.paddingRight, statusBarInset)
    }

    /**
     * The title names the shown group: call recordings for view type 4, all recordings otherwise;
     * in edit mode it asks to select items.
     */
    fun refreshTitleState() {
        if (view == null) return
        val title = when {
            isEditMode -> CommonR.string.choose_item
            mBrowseViewModel.viewType.value == 4 -> CommonR.string.incall_recording_tab
            else -> CommonR.string.all_the_recordings
        }
        mBinding.toolbarTitle.setText(title)
        mBinding.browseToolbar.title = getString(title)
    }

    /**
     * A small window shared with another app.
     */
    fun isSmallSplitWindow(): Boolean {
        return recordViewModel.isSmallWindow() && activity?.isInMultiWindowMode == true
    }

    /**
     * A short split window has room for the toolbar alone: the title stays collapsed.
     */
    fun adjustHeaderInSmallWindow() {
        titleBehavior?.applyTransition(1f)
    }

    /**
     * Search is offered outside edit mode while there are records.
     */
    fun updateSearchEditState() {
        if (view == null) return
        mBinding.flSearchBox.isEnabled = !isEditMode && mBrowseViewModel.getCurrentCount() > 0
    }

    /**
     * Opens the search page over the list, with the search bar in place of the toolbar.
     */
    fun ensureSearchFragment() {
        if (searchFragment != null || view == null) return
        val fragment = SearchFragment()
        fragment.searchViews.searchBar = mBinding.root.findViewById(R.id.search_bar)
        fragment.searchViews.toolbar = mBinding.browseToolbar
        fragment.searchViews.appBarLayout = mBinding.abl
        fragment.searchViews.listView = mBinding.mListView
        searchFragment = fragment
        childFragmentManager.beginTransaction().add(R.id.search_result_container, fragment).commitNow()
        updateSearchState(true)
    }

    /**
     * Closes the search page and shows the list again.
     */
    fun exitSearch() {
        val fragment = searchFragment ?: return
        searchFragment = null
        childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        updateSearchState(false)
        showTipsIfNeeded()
    }

    /**
     * Leaves search or edit mode.
     */
    fun onClickCancel() {
        if (mBrowseViewModel.searchKeyword.value?.isNotEmpty() == true) {
            mBrowseViewModel.searchKeyword.value = ""
        }
        exitSearch()
        mBrowseViewModel.exitEditMode()
    }

    /**
     * Reloads the list; run once the list's hide animation has ended.
     */
    val refreshRunnable: () -> Unit = { refreshData() }

    /**
     * Starts dragging the selected records from the pressed row after the given delay; a touch
     * that ends first cancels it (TouchCancelListener).
     */
    fun tryStartItemDrag(view: View, vibrate: Boolean, delay: Long) {
        dragJob?.cancel()
        dragDelegate = DragSession(view.context, taskId)
        dragView = WeakReference(view)
        dragJob = viewLifecycleOwner.lifecycleScope.launch {
            delayedStartDrag(delay, vibrate)
        }
    }

    /**
     * Opens the record at the position, scrolled into view below the toolbar.
     */
    fun onRecordItemClick(position: Int, originList: List<RecordItem>, lm: LinearLayoutManager) {
        onRecordItemClick(this, position, originList, lm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskId = requireActivity().taskId
        // Each task keeps its own edit-mode, pause, selection and mode entries.
        RecordItem.playingLiveDataMap.getOrPut(taskId) { MutableLiveData(false) }
        RecordItem.pauseLiveDataMap.getOrPut(taskId) { MutableLiveData(false) }
        RecordItem.recordLiveDataMap.getOrPut(taskId) { MutableLiveData(java.util.concurrent.ConcurrentHashMap()) }
        RecordItem.modeLiveDataMap.getOrPut(taskId) { MutableLiveData(0) }
        mBrowseViewModel = ViewModelProvider(this)[BrowseViewModel::class.java]
        mBrowseViewModel.mediaType = taskId
        // A file that comes into or leaves the Recordings folders while the list is shown reloads
        // it; the view model stops the observer when it is cleared.
        val viewModel = mBrowseViewModel
        if (viewModel.fileObserver == null) {
            viewModel.fileObserver = ObserverController().apply {
                addFileEventListener(object : OnFileEventListener {
                    override fun onFileObserver(event: Int, path: String?, otherPath: String?) {
                        if (event and FILE_SET_EVENTS != 0) {
                            viewModel.viewModelScope.launch { viewModel.refresh(viewModel.viewType.value ?: 0) }
                        }
                    }
                })
                startFileObserver()
            }
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        mBinding.lifecycleOwner = viewLifecycleOwner
        mAdapter = BrowseAdapter(viewLifecycleOwner, requireContext(), BrowseItemActionHandler(this))
        mBinding.mListView.layoutManager = BrowseLayoutManager(this, requireContext())
        mBinding.mListView.adapter = mAdapter
        mBinding.mListView.addOnItemTouchListener(TouchCancelListener(this))
        // Pull to refresh (cloud sync) stays off until the loaded list allows it.
        mBinding.bounceLayout.setBounceHandler(BounceHandler(), mBinding.mListView)
        mBinding.bounceLayout.setHeaderView(DefaultHeader(requireContext()), mBinding.pullDownRefreshRoot)
        mBinding.bounceLayout.setBounceCallBack(RefreshCallback(mBinding.bounceLayout))
        mBinding.bounceLayout.setRefreshEnable(false)
        // Once laid out, the spacer row takes the app bar's height and the pull its threshold.
        titleBehavior = (mBinding.abl.layoutParams as CoordinatorLayout.LayoutParams).behavior as? PrimaryTitleBehavior
        mBinding.mListView.post(BrowseActionTask(this, BrowseActionTask.ACTION_INIT_BEHAVIOR))
        mBinding.mListView.post(BrowseActionTask(this, BrowseActionTask.ACTION_SET_ROOT_MARGIN_TOP))
        mBinding.mListView.adapter?.registerAdapterDataObserver(ItemsChangedObserver(this))
        val owner = viewLifecycleOwner
        // The cloud sync state shows in the subtitle; its link opens what the state calls for.
        tipStatusObserver = TipStatusObserver(childFragmentManager, mBinding.subtitleLayout, mBinding.bounceLayout, mBrowseViewModel)
            .also { owner.lifecycle.addObserver(it) }
        mBrowseViewModel.dataLiveData.observe(owner, BrowseObserver(this, 0))
        RecordItem.recordLiveDataMap[taskId]?.observe(owner, BrowseObserver(this, 2))
        mBrowseViewModel.state.stateLiveData.observe(owner, BrowseObserver(this, 3))
        mBrowseViewModel.viewType.observe(owner, BrowseObserver(this, 6))
        RecordItem.playingLiveDataMap[taskId]?.observe(owner, BrowseObserver(this, 1))
        mBinding.browseToolbar.inflateMenu(R.menu.menu_browse)
        optionsMenu = mBinding.browseToolbar.menu
        speakerMenuItem = optionsMenu?.findItem(R.id.item_speaker)
        mBinding.browseToolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        recordViewModel.speakerModeController.modeLiveData.observe(owner) { updateSpeakerMenu(it) }
        owner.lifecycleScope.launch { LoadSpeakerModeCoroutine(this@BrowseFragment).run() }
        mBinding.folderNameRotateView.setOnClickListener { showRecordFilterMenu(it) }
        mBinding.toolbarTitle.setOnClickListener { showRecordFilterMenu(it) }
        mBinding.redCircleIcon.setOnClickListener {
            BrowseActionTask(this, BrowseActionTask.ACTION_START_RECORDING).run()
        }
        if (mBrowseViewModel.viewType.value == -1) {
            mBrowseViewModel.viewType.value = 0
        }
        mBrowseViewModel.checkPermissionAndLoad()
    }

    /**
     * Reloads the list for the current view type.
     */
    fun refreshData() {
        browseViewModel?.let { viewModel ->
            viewModel.refresh(viewModel.viewType.value ?: 0)
        }
    }

    /**
     * Waits, then starts the drag on the main thread only if this coroutine was not cancelled
     * during the delay.
     */
    suspend fun delayedStartDrag(delayTime: Long, vibrate: Boolean) {
        delay(delayTime)
        // A missing Job counts as active, so only an explicit cancellation skips the drag.
        if (currentCoroutineContext()[Job]?.isActive != false) {
            // The drag setup touches views, so it has to run on Main.
            withContext(Dispatchers.Main) {
                startDragCoroutine(vibrate)
            }
        }
    }

    lateinit var mAdapter: BrowseAdapter
    lateinit var mBrowseViewModel: BrowseViewModel
    private var dragDelegate: DragSession? = null
    /**
     * The view is held weakly; if it has been collected, the drag is abandoned below.
     */
    private var dragView: WeakReference<View?>? = null
    private fun startDragCoroutine(vibrate: Boolean) {
        val dragDelegate = dragDelegate ?: return
        val imgView = dragView?.get()
        // Passed to the drag listener; it reloads the list only when the drop reports that data
        // should be loaded.
        val callback: (Boolean) -> Unit = { loadData ->
            if (loadData) {
                mBrowseViewModel.checkPermissionAndLoad()
            }
        }
        DebugUtil.i(
            "RecordItemDragDelegate",
            "tryStartDrag " + RecordItem.pauseLiveDataMap[dragDelegate.itemId]?.value
        )
        // Dragging needs edit mode explicitly on; a missing or false value stops here.
        if (RecordItem.playingLiveDataMap[dragDelegate.itemId]?.value != true) {
            DebugUtil.w("RecordItemDragDelegate", "tryStartDrag return not editMode")
            return
        }
        val context = dragDelegate.context ?: return
        if (imgView == null) {
            return
        }
        // Takes a list snapshot of the selection; a missing selection entry aborts the drag.
        val list = RecordItem.recordLiveDataMap[dragDelegate.itemId]?.value
            ?.elements()?.let { Collections.list(it) } ?: return
        // only a non-empty selection of at most 99 records may be dragged
        val canDrag = when {
            list.isEmpty() -> {
                DebugUtil.d("RecordFileDragHelper", "checkCanDragAndDrop false list is null or empty")
                false
            }

            list.size > 99 -> {
                DebugUtil.d("RecordFileDragHelper", "checkCanDragAndDrop false list over max count")
                // The 99 appears twice: once to pick the plural form and once as the number shown
                // in the text.
                ToastManager.showShortToast(
                    context,
                    context.resources.getQuantityString(
                        com.renlano.common.R.plurals.tip_file_drag_max_count,
                        99,
                        99
                    )
                )
                false
            }

            else -> true
        }
        if (canDrag) {
            val onDragPrepared = DragPreparedCallback(vibrate, context, dragDelegate, imgView)
            DebugUtil.d("RecordFileDragHelper", "startDragAndDrop size=${list.size}")
            val activity = context as? AppCompatActivity
            // The drag is prepared on IO and only when the context is an AppCompatActivity; the
            // drag listener is set either way.
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                dragStartCoroutine(list, imgView, onDragPrepared)
            }
            imgView.setOnDragListener(RecordDragListener(dragDelegate, list, callback))
        }
    }

    /**
     * Back on the list, it reloads, so that what was saved or changed meanwhile shows; its first
     * resume has the load onViewCreated started.
     */
    override fun onResume() {
        super.onResume()
        if (resumedBefore && PermissionUtils.hasReadAudioPermission()) {
            viewLifecycleOwner.lifecycleScope.launch { onResumeReloadOne() }
        }
        resumedBefore = true
    }

    private var resumedBefore = false

    suspend fun onResumeReloadOne() {
        refreshData()
    }

    suspend fun onResumeReloadTwo() {
        refreshData()
    }

    companion object {
        const val TAG = "BrowseFragment"

        /** The events of a file written, added, moved or deleted; not of one read or opened. */
        private const val FILE_SET_EVENTS = FileObserver.CREATE or FileObserver.CLOSE_WRITE or
            FileObserver.MOVED_FROM or FileObserver.MOVED_TO or FileObserver.DELETE or
            FileObserver.DELETE_SELF or FileObserver.MOVE_SELF

        fun onRecordItemClick(
            fragment: BrowseFragment,
            position: Int,
            originList: List<RecordItem>,
            lm: LinearLayoutManager
        ) {
            val item = originList.getOrNull(position) ?: return
            // Adapter rows start with the spacer and the list headers.
            lm.scrollToPositionWithOffset(
                position + fragment.mAdapter.headerViews.size + 1,
                fragment.mBinding.browseToolbar.height
            )
            BrowseItemActionHandler(fragment).onItemStop(item)
        }


    }

    private class LiveDataObserverWrapper(
        private val function: (Any?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

    }
    /**
     * Uses the activity's store, so the view model is shared with the activity; requireActivity
     * throws if the fragment is detached.
     */
    private class ActivityViewModelStoreSupplier(
        private val fragment: Fragment
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }

    }
    private class ActivityViewModelFactorySupplier(
        private val fragment: Fragment
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }

    }
}
