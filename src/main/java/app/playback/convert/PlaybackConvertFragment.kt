/*
 * Shows the transcript panel inside the playback screen and connects it to the playback and
 * convert view models owned by the parent fragment. onCreateView inflates the layout, releases any
 * earlier ConvertManagerImpl, builds a new one and registers LiveData observers that hand each
 * emitted value to a small observer object bound to this fragment. Before a manager is torn down,
 * releaseConvertManager records which of its dialogs are open in the manager's convertViewModel
 * flags, and onViewCreated reads those flags back to reopen them. Clicks are dispatched by view id
 * to role switching, search, export or the host activity's summary button.
 */
package app.playback.convert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.playback.binding.PlaybackTimeBinding
import app.convert.callbacks.ConvertRestoreCallback
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.flexible.FollowDialogRestoreUtils
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertManagerImpl
import app.playback.PlaybackFragment
import app.playback.PlaybackViewModel

class PlaybackConvertFragment : Fragment(), View.OnClickListener {
    /**
     * Set in onCreateView; the rest of the code reaches it through safe calls.
     */
    var binding: PlaybackTimeBinding? = null

    /**
     * Both view models are assigned in onCreateView, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: PlaybackViewModel
    lateinit var mConvertViewModel: PlaybackConvertViewModel
    /**
     * Recreated on every onCreateView, and the previous instance is released first so the dialogs
     * and listeners tied to the old view are let go.
     */
    var convertManager: ConvertManagerImpl? = null
    /**
     * Created in onViewCreated, so the panel observer's safe call skips the width update if it
     * runs before then.
     */
    private var positionHelper: ConvertBottomButtonHelper? = null

    companion object {
        private const val TAG = "PlaybackConvertFragment"
        private const val NO_VALUE = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(TAG, "onCreate $this , savedInstanceState $savedInstanceState")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DebugUtil.i(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_playback_convert, container, false)
        binding = PlaybackTimeBinding.bind(view)

        // Both view models are scoped to the parent fragment, so they are shared with it and keep
        // their state when this fragment's view is recreated.
        mViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackViewModel::class.java)
        mConvertViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackConvertViewModel::class.java)

        releaseConvertManager()
        convertManager = ConvertManagerImpl()
        if (binding?.root == null) {
            DebugUtil.e(TAG, "initConvertManager error")
        } else {
            // The !! cannot fail because this branch runs only when binding?.root is non-null; the
            // manager receives the parent fragment, the new root view and the current media id.
            convertManager?.initConvert(requireParentFragment(), binding?.root!!, mViewModel.mediaId)
            convertManager?.initViews()
            convertManager?.bindViewModel(mViewModel)
        }

        // Each emission builds a new observer object for this fragment, and the == true comparison
        // turns a null Boolean into false.
        mConvertViewModel.isSpeakerRoleShowing.observe(viewLifecycleOwner) {
            SpeakerRoleObserver(this).invoke(it == true)
        }
        mConvertViewModel.showSpeakerOneToast.observe(viewLifecycleOwner) {
            RoleIdentifyOneToastObserver(this).invoke(it == true)
        }
        mConvertViewModel.showSpeakerManyToast.observe(viewLifecycleOwner) {
            RoleIdentifyMoreToastObserver(this).invoke(it == true)
        }

        // After the visibility change, the bottom buttons' maximum width is recomputed from the
        // panel state read back from the same LiveData.
        mViewModel.panelShowStatusLive.observe(viewLifecycleOwner) { show ->
            LayoutVisibilityObserver(this).invoke(show)
            binding?.let {
                positionHelper?.updateBottomViewMaxWidth(it, mViewModel.panelShowStatusLive.value)
            }
        }
        // The transcript follows playback: the sentence being played is highlighted.
        mViewModel.player.curTime.observe(viewLifecycleOwner) {
            // A null time is passed on as 0L.
            CurrentTimeObserver(this).invoke(it ?: 0L)
        }
        mConvertViewModel.scrollPosition.observe(viewLifecycleOwner) {
            ManagerLayoutObserver(this).invoke(it)
        }
        mViewModel.summaryStateLive.observe(viewLifecycleOwner) {
            ConvertStatusObserver(this).invoke(it)
        }
        binding?.animatedTextView?.setOnClickListener(this)
        binding?.titleView?.setOnClickListener(this)
        binding?.timeView?.setOnClickListener(this)
        binding?.repeatTextView?.setOnClickListener(this)

        return binding?.root
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view or an unlisted id does nothing.
        when (v?.id) {
            R.id.layout_convert_role -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }
                // The switch runs in the view model's scope, so it outlives this fragment's view.
                mConvertViewModel.swithSpeakerRoleState()
            }
            R.id.layout_convert_search -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }

                // The list position is saved under the key convert_fragment before the search
                // state changes, and only when both the controller and its layout manager exist.
                convertManager?.convertViewController?.layoutManager?.let { layoutManager ->
                    convertManager?.convertViewController?.speakerData?.saveScrollPosition(
                        "convert_fragment", layoutManager
                    )
                }
                mConvertViewModel.convertSearchCount++
                mConvertViewModel.isConvertFileLoaded.value = true
                BuryingPoint.addClickContentSearch()
            }
            R.id.layout_convert_export -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }
                convertManager?.exportHelper?.showExportDialog(v)
            }
            R.id.layout_convert_summary -> {
                // Forwards the click by calling the click handler of the summary view in the host
                // activity; this branch has no quick-click check, and nothing happens if the view
                // is not found.
                activity?.findViewById<View>(R.id.layout_summary_activity)?.callOnClick()
            }

        }
    }
    override fun onDestroy() {
        DebugUtil.d(TAG, "onDestroy")
        // The manager is also released whenever the view is recreated in onCreateView, so this
        // call covers the fragment's final teardown.
        releaseConvertManager()
        super.onDestroy()
    }

    /**
     * Works in two passes on the same manager: it first copies the open state of each dialog into
     * convertViewModel flags, then dismisses and clears the dialogs, listeners, views and
     * references the manager holds. The first pass must run first because the second pass
     * dismisses and nulls the dialogs it reads. As written, alertDialog showing maps to
     * isAutoScrolling, followDialog showing to isKeywordSearching, its follow support to
     * isSearchBarShowing, and an open rename dialog to isSpeakerRoleLoaded, with its text and
     * modify-all check stored in searchKeyword and isConvertPaused.
     */
    private fun releaseConvertManager() {
        // Remember which dialogs were showing so they can be restored after recreation
        convertManager?.let { manager ->
            manager.convertViewModel?.isAutoScrolling = manager.alertDialog?.isShowing == true
            manager.convertViewModel?.isKeywordSearching =
                manager.exportHelper?.followDialog?.isShowing() == true
            manager.convertViewModel?.isSearchBarShowing =
                manager.exportHelper?.followDialog?.isDialogSupportFollow() == true
            if (manager.convertViewController?.renameDialog?.isShowing == true) {
                manager.convertViewModel?.isSpeakerRoleLoaded = true
                manager.convertViewModel?.searchKeyword =
                    manager.convertViewController?.renameDialog?.editText?.text.toString()
                manager.convertViewModel?.isConvertPaused =
                    manager.convertViewController?.renameDialog?.modifyAllChecked == true
            } else {
                // Reset explicitly so that a rename dialog recorded by an earlier release is not
                // reopened.
                manager.convertViewModel?.isSpeakerRoleLoaded = false
            }
        }
        // Release the dialogs, views and helpers held by the convert manager
        convertManager?.let { manager ->
            manager.convertViewController?.let { controller ->
                controller.renameDialog?.dismiss()
                controller.renameDialog = null
                controller.dismissDialog()
                DebugUtil.i("ConvertViewController", "release")
                // The scroll listener is removed from the RecyclerView before the reference is
                // dropped; otherwise the list would keep calling it.
                controller.scrollHelper?.let { helper ->
                    helper.scrollListener?.let { listener ->
                        helper.recyclerView?.removeOnScrollListener(listener)
                    }
                    helper.scrollListener = null
                    DebugUtil.i("ContentScrollHelper", "removeOnScrollListener mOnScrollListener=null")
                }
                controller.scrollHelper = null
                controller.emptyImageView?.release()
                controller.initImageView?.release()
                controller.convertingImageView?.release()
                controller.animator?.cancel()
                controller.animator = null
                controller.adapter?.mClickListener = null
                controller.adapter = null
                controller.convertData = null
            }
            manager.convertViewController = null
            manager.exportHelper?.let { helper ->
                if (helper.followDialog?.isShowing() == true) {
                    helper.followDialog?.dismiss()
                }
                helper.followDialog = null
                helper.dismissLoading()
                helper.alertDialog.dismissWhenShowing()
                helper.alertDialog = null
                helper.activity = null
            }
            manager.exportHelper = null
            // The service is unbound with manager.activity before that reference is cleared
            // further down, because the call needs it.
            manager.convertServiceManager?.unbindConvertService(manager.activity)
            manager.convertServiceManager = null
            manager.alertDialog?.dismiss()
            manager.alertDialog = null
            manager.activity = null
            manager.fragment = null
            manager.playbackViewModel = null
            manager.convertViewModel = null
        }
    }
    override fun onDestroyView() {
        // Only the follow dialog's pending runnable on the window decor view is released here; the
        // manager itself lives until the next onCreateView or onDestroy.
        convertManager?.let {
            FollowDialogRestoreUtils.releaseFollowDialogRunnable(it.activity?.window?.decorView)
        }
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        positionHelper = ConvertBottomButtonHelper()
        // Restore the dialogs that were showing before the fragment was recreated
        convertManager?.let {
            DebugUtil.d(TAG, "getAnchorView: recorder not support follow")
            if (it.convertViewModel?.isAutoScrolling == true) {
                it.restoreDialogs()
            }
            // An open follow dialog is restored in follow mode when it supported follow; otherwise
            // the export dialog is shown again with no anchor view.
            if (it.convertViewModel?.isKeywordSearching == true) {
                if (it.convertViewModel?.isSearchBarShowing == true) {
                    FollowDialogRestoreUtils.followDialogRestore(
                        it.activity?.window?.decorView, true, ConvertRestoreCallback(it)
                    )
                } else {
                    it.exportHelper?.showExportDialog(null)
                }
            }
            // For example, if the rename dialog was open during release, isSpeakerRoleLoaded is
            // true and showRenameDialog reopens it with the saved text, the saved modify-all
            // choice and the file name, with empty strings used for null values.
            if (it.convertViewModel?.isSpeakerRoleLoaded == true) {
                it.convertViewController?.showRenameDialog(
                    it.convertViewModel?.searchKeyword ?: "",
                    it.convertViewModel?.isConvertPaused == true,
                    it.convertViewModel?.convertFileName ?: ""
                )
            }
        }

        // The bottom width depends on measured sizes, so it is computed now only if timeView
        // already has a finished layout, and otherwise once on its next layout pass.
        binding?.timeView?.let{ view ->
            if (view.isLaidOut && !view.isLayoutRequested) {
                positionHelper?.let {
                    it.updateBottomViewMaxWidth(binding, mViewModel.panelShowStatusLive.value)
                }
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int) {
                        // The listener removes itself first so the update runs after the first
                        // layout only, not on every later layout change.
                        view.removeOnLayoutChangeListener(this)
                        positionHelper?.let {
                            it.updateBottomViewMaxWidth(binding, mViewModel.panelShowStatusLive.value)
                        }
                    }
                })
            }
        }
    }
}
