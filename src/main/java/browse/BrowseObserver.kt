/*
 * Routes the browse screen's LiveData updates to one handler picked by the index given at
 * construction, so a single Observer class serves many observed values of the fragment. Each
 * branch casts the untyped value to the type it expects. It then changes views and fields owned by
 * the passed BrowseFragment: its adapter, binding, menus, title behavior and view-model state.
 * Several branches inflate a ViewStub at most once, cache the inflated view in a fragment field,
 * and on later calls only toggle visibility. One branch queries a component through a router:
 * interceptors run first, and only if none handles the request is the action method invoked by
 * reflection.
 */
package browse

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.ScreenUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.home.view.QuestionnaireGuideTipView
import com.renlano.common.R as CommonR
import com.renlano.common.databean.Record
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import com.support.appcompat.R as SupportR
import interceptor.ActionInterceptor
import request.ActionRequest
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import reflect.ReflectHelper
import util.LogUtil
import logging.Logger2
import ref.ObjectRef
import util.StringBuilders
import brivezo.BriveZoApi as CloudHelper
import app.ui.callback2.ResultCallback
import app.browse.LoadState
import accessibility.RecordItem
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * onChanged chooses its branch by index, and each branch casts o unchecked to its own type, so an
 * instance must only observe data whose type matches its index; otherwise the cast throws.
 */
class BrowseObserver(val fragment: BrowseFragment, val index: Int) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        // Indexes 0 to 11 have their own branches; any other index falls into the else branch,
        // which expects a non-null Int.
        when (index) {
            0 -> {
                // data change
                val recordItems = o as List<RecordItem>
                // The log call is guarded so the message string is only built when logging is on.
                if (DebugUtil.isLogOpen()) {
                    DebugUtil.i("BrowseFragment", "onDataChanged ${recordItems.size}")
                }
                // Adapter and view updates happen only while the fragment has a context; the
                // record count at the end of this branch is posted either way.
                if (fragment.context != null) {
                    // The observed list is copied into a new mutable list before the adapter gets
                    // it, and notifyDataSetChanged rebinds every row because the whole list was
                    // replaced.
                    fragment.mAdapter.recordItems = recordItems.toMutableList() as ArrayList<RecordItem>
                    fragment.mAdapter.notifyDataSetChanged()
                    val activity = fragment.activity
                    // Header cards are only considered when an activity exists and the adapter
                    // holds real items, so an empty list never creates a questionnaire tip.
                    if (activity != null && fragment.mAdapter.hasRealItems()) {
                        if (BaseUtil.isEXP()) {
                            fragment.updateHeaderCards(false, null)
                        } else {
                            DebugUtil.i("BrowseFragment", "checkQuestionCardView")
                            // Three cases follow: an existing tip header found under key -4 is
                            // reused and only has its space updated; with no network the header
                            // cards are refreshed instead; otherwise a new tip view is created.
                            val oldQAView = fragment.mAdapter.getHeader(-4) as? QuestionnaireGuideTipView
                            if (oldQAView != null) {
                                DebugUtil.i("BrowseFragment", "checkQuestionCardView,oldQAView not null")
                                oldQAView.updateSpace()
                            } else if (NetworkUtils.isNetworkInvalid(fragment.context)) {
                                fragment.updateHeaderCards(false, null)
                            } else {
                                // release the previous tip before creating a new one
                                fragment.questionnaireTip?.releaseSpace()
                                // The tip runs in the fragment's lifecycleScope, so coroutines it
                                // launches there are cancelled when the fragment's lifecycle is
                                // destroyed.
                                fragment.questionnaireTip = QuestionnaireGuideTipView(activity, fragment.lifecycleScope, BrowseActionCallback(fragment))
                            }
                        }
                    }
                    // An empty list resets the collapsing title.
                    if (recordItems.isEmpty()) {
                        fragment.titleBehavior?.resetTitle()
                    }
                    // Select-all state depends on the item count, so it is recomputed after every
                    // list change.
                    fragment.updateSelectAllMenu()
                }
                // Because this runs outside the context check, recordCount follows the view
                // model's current count even while the fragment is detached.
                fragment.recordViewModel.recordCount.postValueSafe(fragment.mBrowseViewModel.getCurrentCount())
            }
            1 -> {
                // edit mode change
                val isEditMode = o as Boolean?
                DebugUtil.i(fragment.logTag, "updateEditModeChange >> $isEditMode")
                // A null value counts as leaving edit mode for the title and stub work, while the
                // raw nullable isEditMode still goes to the layout animation and the animation
                // listener.
                val editMode = isEditMode ?: false

                // Entering edit mode delays the selection update by 300 ms; leaving it, or a null
                // value, schedules it with no delay.
                val delay = if (isEditMode == true) 300L else 0L
                fragment.scheduleSelectionUpdate(delay)

                // update title
                DebugUtil.i(fragment.logTag, "updateTitleEditModeChange >> $editMode")
                val fragmentBinding = fragment.mBinding
                // In edit mode the title becomes choose_item and cannot be clicked. The subtitle
                // is made INVISIBLE rather than GONE, so it keeps its layout space.
                if (editMode) {
                    fragmentBinding.browseToolbar.setTitleTextAppearance(fragment.context, SupportR.style.textAppearanceSecondTitle)
                    fragmentBinding.browseToolbar.title = fragment.resources.getString(CommonR.string.choose_item)
                    fragmentBinding.toolbarTitle.setText(CommonR.string.choose_item)
                    fragmentBinding.subtitleLayout.visibility = View.INVISIBLE
                    fragmentBinding.toolbarTitle.isClickable = false
                } else {
                    fragmentBinding.browseToolbar.setTitleTextAppearance(fragment.context, R.style.Browse_Title_Semibold)
                    fragmentBinding.toolbarTitle.isClickable = true
                    // A viewType of 4 shows the in-call tab title; any other value, including
                    // null, shows the all-recordings title.
                    if (fragment.mBrowseViewModel.viewType.value == 4) {
                        fragmentBinding.toolbarTitle.setText(CommonR.string.incall_recording_tab)
                        fragmentBinding.browseToolbar.title = fragment.resources.getString(CommonR.string.incall_recording_tab)
                    } else {
                        fragmentBinding.toolbarTitle.setText(CommonR.string.all_the_recordings)
                        fragmentBinding.browseToolbar.title = fragment.resources.getString(CommonR.string.all_the_recordings)
                    }
                    fragmentBinding.subtitleLayout.visibility = View.VISIBLE
                }
                // The panel divider is enabled only while in edit mode.
                fragment.titleBehavior?.panelDividerEnabled = editMode
                // The bottom navigation stub is inflated only on the first edit-mode change. Both
                // the cached gradientView and the stub's isInflated flag guard this, because a
                // ViewStub can be inflated only once.
                if (fragment.gradientView == null && !fragmentBinding.mViewStub.isInflated) {
                    fragment.gradientView = fragmentBinding.mViewStub.viewStub?.inflate()
                    fragment.bottomNavigation = fragment.gradientView?.findViewById(R.id.navi_menu_tool)
                    // Only the bottom padding changes, to statusBarInset; the other three paddings
                    // keep their inflated values.
                    fragment.gradientView?.setPadding(
                        fragment.gradientView!!.paddingLeft,
                        fragment.gradientView!!.paddingTop,
                        fragment.gradientView!!.paddingRight,
                        fragment.statusBarInset
                    )
                    // Non-small screens get item layout type 1 and small screens type 0.
                    if (!ScreenUtil.isSmallScreen(fragment.context)) {
                        fragment.bottomNavigation?.setItemLayoutType(1)
                    } else {
                        fragment.bottomNavigation?.setItemLayoutType(0)
                    }
                    val viewGroup = fragment.bottomNavigation
                    // Only the first child of the navigation view gets the send content
                    // description; if the view has no children or is null, nothing is set.
                    val button: View? = viewGroup?.let {
                        if (viewGroup.childCount > 0) {
                            viewGroup.getChildAt(0) // 获取索引为0的子View
                        } else {
                            null
                        }
                    }
                    button?.contentDescription = fragment.getString(CommonR.string.send)
                    fragment.bottomNavigation?.setOnItemSelectedListener { fragment.onNaviItemSelected(it) }
                    // The selection menu's enabled state is seeded from the selected-record map
                    // stored for this taskId; a missing map or value counts as 0 selected.
                    val sizeFlow: LiveData<ConcurrentHashMap<Long, Record>>? = RecordItem.recordLiveDataMap[fragment.taskId]
                    val checkedSize = sizeFlow?.value?.size ?: 0
                    fragment.updateSelectionMenuEnabled(checkedSize)
                }
                // The layout animation gets the raw edit flag and the viewType, with a missing
                // viewType taken as 0.
                fragment.startRecordLayoutAnimation(isEditMode, fragment.mBrowseViewModel.viewType.value ?: 0)
                if (fragment.gradientView != null) {
                    val startY: Float
                    val endY: Float
                    val startAlpha: Float
                    val endAlpha: Float
                    // Entering edit mode slides gradientView up from the dp10 offset to 0 while
                    // fading it in; leaving slides it down to the offset while fading out. For
                    // example, if dp10 resolves to 30 px, entering animates translationY 30 to 0
                    // and alpha 0 to 1.
                    if (isEditMode == true) {
                        startY = fragment.resources.getDimensionPixelOffset(CommonR.dimen.dp10).toFloat()
                        endY = 0F
                        startAlpha = 0F
                        endAlpha = 1F
                    } else {
                        startY = 0F
                        endY = fragment.resources.getDimensionPixelOffset(CommonR.dimen.dp10).toFloat()
                        startAlpha = 1F
                        endAlpha = 0F
                    }
                    // The view is made visible before the animation starts so a fade-in can be
                    // seen. The end listener receives isEditMode and the fragment.
                    fragment.gradientView?.visibility = View.VISIBLE
                    val set = AnimatorSet()
                    val translation: ObjectAnimator = ObjectAnimator.ofFloat(fragment.gradientView, View.TRANSLATION_Y, startY, endY)
                    val alpha: ObjectAnimator = ObjectAnimator.ofFloat(fragment.gradientView, View.ALPHA, startAlpha, endAlpha)
                    set.duration = 130
                    // The cubic Bezier control points (0.2, 0) and (1, 1) make the 130 ms motion
                    // start slowly and finish fast.
                    set.interpolator = PathInterpolator(0.2f, 0f, 1f, 1f)
                    set.playTogether(translation, alpha)
                    set.addListener(HideViewOnEndListener(isEditMode, fragment))
                    set.start()
                }
                // These refreshes run whether or not gradientView exists: updateRefreshEnable is
                // re-evaluated against bounceLayout first, and disableBounceRefresh is called
                // after it.
                fragment.updateRecordGroupEntry()
                fragment.updateMenuItems()
                fragment.titleBehavior?.onListScroll(true)
                fragment.mBrowseViewModel.updateRefreshEnable(fragmentBinding.bounceLayout)
                fragment.disableBounceRefresh()
            }
            // A selection change only refreshes the select-all menu.
            2 -> {
                val selected = o as ConcurrentHashMap<*, *>?
                fragment.updateSelectAllMenu()
            }
            3 -> {
                //页面状态
                when (o as LoadState) {
                    // The permission-denied stub is inflated and its texts set only once; later
                    // NO_PERMISSION updates reuse the cached permissionScrollView.
                    LoadState.NO_PERMISSION -> {
                        DebugUtil.i(fragment.logTag, "showNoPermissionView")
                        val fragmentBinding = fragment.mBinding
                        if (fragment.permissionScrollView == null && !fragmentBinding.mPermissionDeniedStub.isInflated) {
                            val permissionViewStub = fragmentBinding.mPermissionDeniedStub
                            fragment.permissionScrollView = permissionViewStub.viewStub?.inflate() as ScrollView
                            fragment.subtitleView =
                                fragment.permissionScrollView!!.findViewById(R.id.btn_permission_operate)
                            val tipsPermissionDenied =
                                fragment.permissionScrollView?.findViewById<TextView>(R.id.tips_permission_denied)
                            // On Android T or later both texts use the read-audio permission
                            // strings; earlier versions use the storage permission strings.
                            tipsPermissionDenied?.setText(if (BaseUtil.isAndroidTOrLater()) CommonR.string.permission_open_read_audio_dialog_title_v2 else CommonR.string.storage_permission_denied)
                            val tipsPermissionHintDenied =
                                fragment.permissionScrollView?.findViewById<TextView>(R.id.tips_hint_permission_denied)
                            tipsPermissionHintDenied?.setText(if (BaseUtil.isAndroidTOrLater()) CommonR.string.permission_open_read_audio_empty_desc_v2 else CommonR.string.storage_permission_describe_v2)
                        }

                        // The button label and click handler are refreshed on every NO_PERMISSION
                        // update, because the rationale answer can change between calls. When a
                        // rationale applies, the button shows permission_open_dialog and gets
                        // listener mode 0; otherwise it shows app_name_settings and gets mode 1.
                        fragment.activity?.let {
                            fragment.subtitleView?.let { btnSettings ->
                                val subtitleText: String
                                if (PermissionUtils.hasReadAudioPermissionRationale(it)) {
                                    subtitleText =
                                        BaseApplication.getAppContext().getString(CommonR.string.permission_open_dialog)
                                    btnSettings.setOnClickListener(PermissionClickListener(it, 0))
                                } else {
                                    subtitleText =
                                        BaseApplication.getAppContext().getString(CommonR.string.app_name_settings)
                                    btnSettings.setOnClickListener(PermissionClickListener(it, 1))
                                }
                                btnSettings.text = subtitleText
                            }
                        }

                        // Only the permission view stays visible; the list, loading and empty
                        // views are hidden.
                        fragment.permissionScrollView?.visibility = View.VISIBLE
                        fragmentBinding.mListView.visibility = View.GONE
                        fragment.placeholderView?.visibility = View.GONE
                        fragment.emptyScrollView?.visibility = View.GONE

                        fragment.updateSearchMenuItem()
                        fragment.updateSpeakerVisibility()
                    }

                    LoadState.QUERYING -> {
                        DebugUtil.i(fragment.logTag, "showQueryingView")
                        fragment.updateSearchMenuItem()
                        // The loading view appears only when the adapter has no real items and the
                        // empty view is not showing, so a requery never replaces an existing list
                        // or empty screen with a spinner.
                        if (!fragment.mAdapter.hasRealItems() && !(fragment.emptyScrollView != null && fragment.emptyScrollView!!.visibility == View.VISIBLE)) {
                            val fragmentBinding = fragment.mBinding
                            // The loading stub is inflated once and cached in placeholderView.
                            if (fragment.placeholderView == null && !fragmentBinding.mLoadingStub.isInflated) {
                                fragment.placeholderView = fragmentBinding.mLoadingStub.viewStub?.inflate()
                                fragment.placeholderView?.findViewById<View>(CommonR.id.loadingView)
                            }
                            fragment.placeholderView?.visibility = View.VISIBLE
                            fragment.permissionScrollView?.visibility = View.GONE
                            fragment.emptyScrollView?.visibility = View.GONE
                            fragmentBinding.mListView.visibility = View.GONE
                        } else {
                            DebugUtil.i("BrowseFragment", "if list view content is not empty or empty visible, don't show loading view.")
                        }
                    }

                    LoadState.SHOW_CONTENT -> {
                        DebugUtil.i(fragment.logTag, "showContentView")
                        fragment.mBrowseViewModel.updateRefreshEnable(fragment.mBinding.bounceLayout)
                        val fragmentBinding = fragment.mBinding
                        fragmentBinding.mListView.visibility = View.VISIBLE
                        fragment.permissionScrollView?.visibility = View.GONE
                        fragment.emptyScrollView?.visibility = View.GONE
                        fragment.placeholderView?.visibility = View.GONE
                        fragment.updateNavigationBarColor()
                        fragment.updateBottomMargins()
                        fragment.updateMenuItems()

                        // The subtitle is hidden while this task is playing; a missing playing
                        // value counts as not playing.
                        val isPlaying = RecordItem.playingLiveDataMap[fragment.taskId]?.value ?: false
                        fragmentBinding.subtitleLayout.visibility =
                            if (isPlaying) View.INVISIBLE else View.VISIBLE
                        // ask the cloud tip manager through the component router whether sync refreshes the subtitle
                        val briveZoRefreshSyncUI: Boolean
                        // Without support the router query is skipped and the count subtitle below
                        // is always written.
                        if (CloudHelper.isSupported()) {
                            // The request names the component and the action that the reflective
                            // lookup below uses.
                            val request = ActionRequest(ActionRequest.Builder("BriveZoManagerAction", "isRefreshUIOfSync"))
                            val componentClass = ClassRegistry.findClass(request.component)
                            val resultRef = ObjectRef<Any?>()
                            // Default interceptors go into a fresh list, which is merged with the
                            // request's own interceptors into a single iterator.
                            val interceptors = ArrayList<ActionInterceptor>()
                            StringBuilders.addDefaultInterceptors(interceptors)
                            val iterator = Logger2.collectInterceptors(request.interceptors, interceptors, request.interceptors)
                            var intercepted = false
                            // The first interceptor that returns true stops the loop and skips the
                            // reflective call; resultRef is then read as it stands.
                            while (iterator.hasNext()) {
                                if (iterator.next().intercept(request, resultRef)) {
                                    intercepted = true
                                    break
                                }
                            }
                            if (!intercepted) {
                                // The method is looked up by the action name on the component's
                                // class; if none is found, only a message is logged and resultRef
                                // stays unset.
                                val method = ReflectHelper.findMethod(componentClass, request.action)
                                if (method == null) {
                                    Logger2.logMessage("actionMethod is null ", request.component, ",action = ", request.action, "message")
                                } else {
                                    // A static method is invoked with a null receiver. An instance
                                    // method needs a registered component instance, and without
                                    // one nothing is invoked.
                                    val isStatic = Modifier.isStatic(method.modifiers)
                                    val target = if (isStatic) null else ComponentInstances.find(request.component, componentClass)
                                    if (!isStatic && target == null) {
                                        LogUtil.logNoInstance()
                                    } else {
                                        // Every exception from the call is logged and swallowed,
                                        // so a failed call ends as false below.
                                        try {
                                            val args = request.args
                                            // Arguments go through the helper only when the
                                            // request carries any; otherwise the method is called
                                            // with none.
                                            val result = if (args != null) {
                                                ReflectHelper.invoke(method, target, args)
                                            } else {
                                                method.invoke(target)
                                            }
                                            // Only a Boolean return is kept; any other result
                                            // leaves resultRef unset.
                                            if (result is Boolean) {
                                                resultRef.value = result
                                            }
                                        } catch (e: IllegalAccessException) {
                                            LogUtil.logError("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            LogUtil.logError("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            LogUtil.logError("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                            // An unset or null result becomes false. For example, if no method is
                            // found the value is false and the count subtitle is written.
                            briveZoRefreshSyncUI = resultRef.value as Boolean? ?: false
                        } else {
                            briveZoRefreshSyncUI = false
                        }
                        // The subtitle count uses the call-record plural when viewType is 4, and
                        // the general plural for 0, null or any other value. For example, a count
                        // of 3 calls getQuantityString(res, 3, 3), which picks the plural form for
                        // 3 and formats 3 into it.
                        if (!briveZoRefreshSyncUI) {
                            val stringRes = when (fragment.mBrowseViewModel.viewType.value) {
                                0 -> CommonR.plurals.count_record
                                4 -> CommonR.plurals.count_call_record
                                else -> CommonR.plurals.count_record
                            }
                            val recordCount = fragment.mBrowseViewModel.getCurrentCount()
                            fragmentBinding.subtitleLayout.setTitleText(
                                fragment.resources.getQuantityString(stringRes, recordCount, recordCount),
                                ""
                            )
                        }
                        // The tip observer's cloudState is updated from the same current count.
                        fragment.tipStatusObserver?.apply {
                            cloudState = fragment.mBrowseViewModel.getCurrentCount()
                        }
                    }

                    // Edit mode is left before the empty screen is shown, since nothing remains to
                    // select.
                    LoadState.EMPTY -> {
                        fragment.mBrowseViewModel.exitEditMode()
                        DebugUtil.i(fragment.logTag, "showEmptyView")
                        DebugUtil.i("BrowseFragment", "ensureEmptyLayout--------")

                        val fragmentBinding = fragment.mBinding
                        // The empty stub is inflated once, and its image view is cached in
                        // mImageView.
                        if (fragment.emptyScrollView == null && !fragmentBinding.mEmptyViewStub.isInflated) {
                            fragment.emptyScrollView = fragmentBinding.mEmptyViewStub.viewStub?.inflate() as? ScrollView
                            fragment.mImageView = fragment.emptyScrollView?.findViewById(R.id.mEmptyImage)
                        }
                        fragment.emptyScrollView?.visibility = View.VISIBLE
                        fragment.permissionScrollView?.visibility = View.GONE
                        fragmentBinding.mListView.visibility = View.GONE
                        fragment.placeholderView?.visibility = View.GONE
                        fragmentBinding.subtitleLayout.visibility = View.INVISIBLE
                        // A missing cursor result counts as 0, which hides search. Edit and
                        // speaker items are always hidden here, and search stays visible only when
                        // allCount > 0.
                        val allCount = fragment.mBrowseViewModel.state.cursorResult?.allCount ?: 0
                        fragment.optionsMenu?.findItem(R.id.item_edit)?.isVisible = false
                        // item_edit_big is only touched on non-small screens.
                        if (!ScreenUtil.isSmallScreen(fragment.context)) {
                            fragment.optionsMenu?.findItem(R.id.item_edit_big)?.isVisible = false
                        }
                        fragment.optionsMenu?.findItem(R.id.item_speaker)?.isVisible = false
                        fragment.optionsMenu?.findItem(R.id.item_search)?.isVisible = allCount > 0

                        fragment.mImageView?.initImageResource()
                        fragment.updateSpeakerVisibility()
                        fragment.updateSearchMenuItem()
                    }
                }
                // The record group entry is refreshed after every load state.
                fragment.updateRecordGroupEntry()
            }
            4 -> {
                //搜索改变
                val isSearch = o as Boolean
                val bindingBrowse = fragment.mBinding
                // updateSearchState is posted to the toolbar's message queue, so it runs on the
                // main thread after this callback returns.
                bindingBrowse.browseToolbar.post {
                    fragment.updateSearchState(isSearch)
                }
                // Leaving search shows any pending tips and drops the reference to the search
                // fragment.
                if (!isSearch) {
                    fragment.showTipsIfNeeded()
                    fragment.searchFragment = null
                }
                val activity = fragment.activity
                // The activity is told only when it implements ResultCallback. The second argument
                // is true when the search keyword is neither null nor blank.
                if (activity is ResultCallback) {
                    activity.onResult(isSearch, !fragment.mBrowseViewModel.searchKeyword.value.isNullOrBlank(), CancelClickHandler(fragment))
                }
            }

            5 -> {
                val titlePath = o as String?
                val fragmentBinding = fragment.mBinding
                // The path update is posted like the search state, so it runs after this callback.
                fragmentBinding.browseToolbar.post {
                    fragment.updatePagePath(titlePath)
                }
                val activity = fragment.activity
                if (activity is ResultCallback) {
                    // The activity receives the current edit mode (null taken as false) and
                    // whether the path is non-blank.
                    activity.onResult(fragment.mBrowseViewModel.editMode.value ?: false, !titlePath.isNullOrBlank(), CancelDismissHandler(fragment))
                }
            }

            6 -> {
                //页面title
                val type = o as Int
                // The animation receives this task's playing state, which may be null, together
                // with the new type.
                fragment.startRecordLayoutAnimation(RecordItem.playingLiveDataMap[fragment.taskId]?.value, type)
                val fragmentBinding = fragment.mBinding
                // Types 0 and -1 both show the all-recordings title and type 4 the in-call tab
                // title; any other type leaves both titles unchanged.
                when (type) {
                    0 -> {
                        fragmentBinding.toolbarTitle.text = fragment.getString(CommonR.string.all_the_recordings)
                        fragmentBinding.browseToolbar.title = fragment.getString(CommonR.string.all_the_recordings)
                    }

                    4 -> {
                        fragmentBinding.toolbarTitle.text = fragment.getString(CommonR.string.incall_recording_tab)
                        fragmentBinding.browseToolbar.title = fragment.getString(CommonR.string.incall_recording_tab)
                    }

                    -1 -> {
                        fragmentBinding.toolbarTitle.text = fragment.getString(CommonR.string.all_the_recordings)
                        fragmentBinding.browseToolbar.title = fragment.getString(CommonR.string.all_the_recordings)
                    }
                }
                // The tip observer's tipType follows the new type in every case.
                fragment.tipStatusObserver?.apply {
                    tipType = type
                }
            }

            7 -> {
                val delay = o as Int
                val fragmentBinding = fragment.mBinding
                // Removing the runnable before posting keeps at most one pending check, so rapid
                // updates restart the delay. For example, delays of 200 and then 500 posted back
                // to back run the check once, 500 ms after the second post.
                fragmentBinding.mListView.removeCallbacks(fragment.layoutCheckRunnable)
                fragmentBinding.mListView.postDelayed(fragment.layoutCheckRunnable, delay.toLong())
            }
            8 -> {
                // Nothing happens for a null status or one equal to the stored totalCount, so
                // repeated values are ignored.
                val status = o as Int?
                if (status != null && fragment.mBrowseViewModel.totalCount != status) {
                    val intValue = status
                    DebugUtil.i(
                        "BrowseFragment",
                        "setBehaviorStatus status :$intValue" +
                                "     lastStatus: ${fragment.mBrowseViewModel.totalCount}"
                    )
                    // Only under PHONE_NEED_HORIZONTAL is anything changed, including storing the
                    // new status; otherwise totalCount keeps its old value.
                    if (FunctionOption.PHONE_NEED_HORIZONTAL) {
                        // Transitions from 1 to 0 and from 3 to 2 reset the header height to the
                        // app bar height (0 without titleBehavior) and expand the subtitle; 0 to 1
                        // and 2 to 3 collapse it. Other transitions are only stored. For example,
                        // totalCount 1 and status 0 expands the subtitle and stores 0.
                        when (intValue) {
                            0 -> {
                                if (fragment.mBrowseViewModel.totalCount == 1) {
                                    fragment.mAdapter.setHeaderHeight(fragment.titleBehavior?.appBarHeight ?: 0)
                                    fragment.expandSubTitle()
                                }
                            }

                            1 -> {
                                if (fragment.mBrowseViewModel.totalCount == 0) {
                                    fragment.collapseSubTitle()
                                }
                            }

                            2 -> {
                                if (fragment.mBrowseViewModel.totalCount == 3) {
                                    fragment.mAdapter.setHeaderHeight(fragment.titleBehavior?.appBarHeight ?: 0)
                                    fragment.expandSubTitle()
                                }
                            }

                            3 -> {
                                if (fragment.mBrowseViewModel.totalCount == 2) {
                                    fragment.collapseSubTitle()
                                }
                            }
                        }
                        fragment.mBrowseViewModel.totalCount = intValue
                    }
                }
            }
            9 -> {
                val status = o as UIConfig.Status
                DebugUtil.d("BrowseFragment", "onUI config change to $status")
                // After a UI configuration change an open rename dialog is rebuilt: the new
                // display name is stored as title and currentPath, and the dialog is dismissed.
                if (fragment.operationHelper?.renameDialog?.isShowing == true) {
                    fragment.operationHelper?.title = fragment.operationHelper?.buildNewDisplayName()
                    fragment.mBrowseViewModel.currentPath = fragment.operationHelper?.title
                    fragment.operationHelper?.dismissRenameDialog()

                    fragment.operationHelper?.let {
                        // The dialog is shown again for the first selected record only when a
                        // selection exists.
                        if (it.selectedRecords.isNotEmpty()) {
                            val record = it.selectedRecords[0]
                            it.showRenameDialog(record)
                        }
                    }
                }
            }
            10->{
                val status = o as Int?
                fragment.updateSpeakerMenu(status)
                // A status of 2 selects volume stream 0; null or any other value selects stream 3.
                // updateSpeakerMenu receives the raw value first.
                if (status == null || 2 != status) {
                    fragment.setActivityVolumeStream(3)
                } else {
                    fragment.setActivityVolumeStream(0)
                }
            }
            // Any update, whatever its value, sends empty message 6 to the player's handler when
            // one exists.
            11->{
                val status = o as Boolean?
                fragment.mBrowseViewModel.fastPlayHelper.getPlayerViewModel().playHandler?.sendEmptyMessage(6)
            }
            else -> {
                // Only status 0 resets the play state; other values do nothing, and a non-Int
                // value fails the cast.
                val status = o as Int
                when (status) {
                    0 -> {
                        fragment.mBrowseViewModel.fastPlayHelper.getPlayerViewModel().resetPlayState()
                    }
                }
            }
        }
    }
}
