/*
 * Shows a preview screen for sharing text: it inflates a layout with a toolbar, a bottom
 * navigation bar and a transcript list, then fills them by observing LiveData on an
 * activity-scoped ShareWithTxtViewModel. Share and save work reports back through two callback
 * objects that the fragment hands to the view model. Each callback closes the waiting dialog and
 * then either opens the share target or posts a snackbar. Flags on the view model (sharing,
 * shareSucceeded, hasUri) outlive view recreation, so onViewCreated reads them to bring back
 * whatever was pending. Toggle states go into the instance bundle and are written back after
 * loading starts.
 */
package app.playback.sharetxt

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.backpressed.OnBackPressedListener
import com.renlano.base.utils.DebugUtil
import com.renlano.common.dialog.LoadingDialog
import com.renlano.playback.R
import com.renlano.playback.newconvert.view.CustomLinearLayoutManager
import app.popup.ConvertContentAdapter
import app.share.ShareCallback
import app.share.ShareUtils
import app.playback.binding.ShareTxtBinding

class ShareWithTxtFragment : Fragment(), OnBackPressedListener {
    var dialog: AlertDialog? = null
    var recycleListView: android.widget.ListView? = null
    var navigationView: COUINavigationView? = null
    var rootView: View? = null
    /**
     * Filled from arguments in onViewCreated; stays 0, and playFilePath stays empty, when no
     * arguments are set.
     */
    var mediaRecordId: Long = 0L
    var playFilePath: String = ""
    var isViewActive = true
    var snackBar: COUISnackBar? = null
    var toolbar: COUIToolbar? = null
    var recyclerView: COUIRecyclerView? = null
    var adapter: ConvertContentAdapter? = null
    var layoutManager: CustomLinearLayoutManager? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * activityViewModels shares one instance with the host activity, so it survives configuration
     * changes; that is why pending-share flags live there and not in fragment fields.
     */
    val viewModel by activityViewModels<ShareWithTxtViewModel>()
    /**
     * Installed as viewModel.callback in onViewCreated and cleared in onDestroyView, so it only
     * receives results while a view exists.
     */
    val saveFileCallback = object : SaveListener {
        override fun onReset() {
            DebugUtil.i(TAG, "onShowSaveFileWaitingDialog...")
            showLoadingDialog()
        }

        override fun onSaveSucceeded(fileName: String, fileAbsPath: String) {
            // A blank name or path is handled as a failure even though the save reported success,
            // so no snackbar points at an empty location.
            if (fileAbsPath.isNullOrBlank() || fileName.isNullOrBlank()) {
                DebugUtil.e(TAG, "保存到本地失败，路径或文件名为空")
                handleSaveResult(false, "")
                return
            }
            handleSaveResult(true, fileAbsPath)
        }

        override fun onSaveFailed(message: String) {
            DebugUtil.e(TAG, "保存到本地失败，message >> $message")
            handleSaveResult(false, "")
        }

        override fun onWriteStart(fileName: String, fileAbsPath: String) {
            DebugUtil.i(TAG, "保存到本地名称，fileName >> $fileName， fileAbsPath >> $fileAbsPath")
        }
    }

    /**
     * Always closes the waiting dialog first. On success the path is the format argument of the
     * tips string and also the snackbar's target; on failure nothing else is shown. shareSucceeded
     * is reset on both paths so onViewCreated will not replay this result.
     */
    private fun handleSaveResult(success: Boolean, message: String) {
        loadingDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        if (success) {
            // context is null once detached, and then no snackbar is shown.
            context?.resources?.let {
                val tips = it.getString(com.renlano.common.R.string.export_store_loacl_tips, message)
                val text = it.getString(com.renlano.common.R.string.export_view_look)
                showSaveSnackBar(tips, text, message)
            }
        }
        viewModel.shareSucceeded = false
    }

    /**
     * Installed as viewModel.sampleListener; a cancel goes through shareUri with a null uri.
     */
    val shareCallback = object : ShareCallback {
        override fun onShowWaitingDialog() {
            DebugUtil.i(TAG, "onShowWaitingDialog...")
            showLoadingDialog()
        }

        override fun onShareUri(uri: Uri?) {
            DebugUtil.i(TAG, "分享成功，uri >> $uri")
            shareUri(uri)
        }

        override fun onShareCancel() {
            DebugUtil.e(TAG, "分享失败，message >> ")
            shareUri(null)
        }

    }

    /**
     * The anchor is the share menu item looked up in rootView. Clearing hasUri stops onViewCreated
     * from reopening the share after the view is recreated.
     */
    fun shareUri(uri: Uri?) {
        loadingDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        ShareUtils.getInstance()
            .shareUri(activity, uri, rootView?.findViewById(R.id.menu_share_txt))
        viewModel.hasUri = false
    }

    lateinit var binding: ShareTxtBinding

    /**
     * A visible snackbar takes the press first, then a showing dialog; only when neither is
     * showing does the activity finish. Every path returns true.
     */
    override fun onBackPressed(): Boolean {
        DebugUtil.i(TAG, "ShareWithTxt activity onBackPressed...")
        var r = false
        if (snackBar != null && snackBar!!.isShown) {
            snackBar!!.dismiss()
            return true
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            r = true
        }
        if (r) return true
        activity?.finish()
        return true
    }

    /**
     * The snackbar and share dialog are closed before the configuration change so they are not
     * left tied to the old layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugUtil.i(TAG, "onConfigurationChanged......")
        if (snackBar != null) {
            snackBar!!.dismiss()
        }
        dismissShareDialog()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // rootView is stored before anything else so shareUri can find the menu item later; the
        // function returns from inside run.
        inflater.inflate(R.layout.fragment_share_with_txt, container, false)
            .also { rootView = it }
            .run {
                val shareTxtBinding = ShareTxtBinding.bind(this)
                binding = shareTxtBinding

                toolbar = this.findViewById(R.id.toolbar)
                toolbar?.let {
                    it.setNavigationIcon(R.drawable.ic_home_back_arrow)
                    it.title = getString(com.renlano.common.R.string.export_share_preview_title)
                    // Goes through the activity's back handling instead of finishing directly.
                    it.setNavigationOnClickListener {
                        activity?.onBackPressed()
                    }
                }

                navigationView = this.findViewById(R.id.navi_menu_tool_share_txt)
                navigationView?.setOnItemSelectedListener(ShareOptionListener(this@ShareWithTxtFragment))
                recyclerView = this.findViewById(R.id.rv_share_txt_list)
                adapter = ConvertContentAdapter()
                // With no activity, layoutManager stays null and the list gets a null layout
                // manager.
                activity?.let {
                    layoutManager = CustomLinearLayoutManager(it)
                }
                recyclerView?.let {
                    it.layoutManager = layoutManager
                    it.adapter = adapter
                }
                return rootView
            }
    }

    /**
     * Clearing callback and sampleListener drops the view model's references to this fragment's
     * callbacks so results are not delivered into a destroyed view.
     */
    override fun onDestroyView() {
        DebugUtil.i(TAG, "onDestroyView......")
        super.onDestroyView()
        isViewActive = false
        dismissShareDialog()
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            // the waiting dialog is shown again when the view is recreated
            viewModel.sharing = true
            loadingDialog!!.dismiss()
        }
        loadingDialog = null
        viewModel.callback = null
        viewModel.sampleListener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        DebugUtil.i(TAG, "======= onSaveInstanceState =======")
        // Keys do not match the LiveData they hold: allChecked is stored under SHOW_LINE,
        // txtChecked under SHOW_DATE and originalChecked under SHOW_SPEAKER. The restore in
        // onViewCreated uses the same pairing, so both sides must change together. A null value is
        // saved as false.
        outState.putBoolean(SHOW_LINE, viewModel.allChecked.value == true)
        outState.putBoolean(SHOW_DATE, viewModel.txtChecked.value == true)
        outState.putBoolean(SHOW_SPEAKER, viewModel.originalChecked.value == true)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            mediaRecordId = it.getLong(MEDIA_RECORD_ID)
            playFilePath = it.getString(PLAY_FILE_PATH, "")
            DebugUtil.i(TAG, "mediaRecordId >> $mediaRecordId")
            DebugUtil.i(TAG, "playFilePath >> $playFilePath")
        }

        // Observers tied to viewLifecycleOwner are removed with the view, so registering again on
        // each onViewCreated does not stack them.
        viewModel.fileNameData.observe(viewLifecycleOwner, TitleTextUpdater(this))
        viewModel.timeData.observe(viewLifecycleOwner, InfoTextUpdater(this))
        viewModel.themeData.observe(viewLifecycleOwner, DateTextUpdater(this))
        viewModel.personData.observe(viewLifecycleOwner, SizeTextUpdater(this))
        viewModel.convertContent.observe(viewLifecycleOwner) { TranscriptListUpdater(this).invoke(it) }
        viewModel.originalChecked.observe(viewLifecycleOwner) { ExpandAnimator(this).invoke(it) }
        viewModel.txtChecked.observe(viewLifecycleOwner) { SecondaryExpandAnimator(this).invoke(it) }
        viewModel.allChecked.observe(viewLifecycleOwner) { CrossfadeToggler(this).invoke(it) }

        viewModel.sampleListener = shareCallback
        viewModel.callback = saveFileCallback
        // The list stays hidden behind the loading view until content arrives.
        binding.contentList.setVisibility(View.GONE)
        binding.loadingView.setVisibility(View.VISIBLE)
        viewModel.initArgFromBundle(arguments)
        viewModel.loadData()
        // Runs after loadData, so restored toggle values replace any set while loading starts.
        if (savedInstanceState != null) {
            DebugUtil.i(TAG, "======= restoreData =======")
            viewModel.allChecked.value = savedInstanceState.getBoolean(SHOW_LINE)
            viewModel.txtChecked.value = savedInstanceState.getBoolean(SHOW_DATE)
            viewModel.originalChecked.value = savedInstanceState.getBoolean(SHOW_SPEAKER)
        }
        viewModel.let {
            DebugUtil.i(TAG, "getNeedRestoreDialog >> ${it.sharing}")
            // shareSucceeded wins and re-shows the saved-file snackbar with filePath. Otherwise a
            // stored uri reopens the share, and failing that the waiting dialog is shown again.
            if (it.sharing) {
                if (it.shareSucceeded) {
                    val message =
                        getString(com.renlano.common.R.string.export_store_loacl_tips, it.filePath)
                    val text = getString(com.renlano.common.R.string.export_view_look)
                    showSaveSnackBar(message, text, it.filePath)
                } else {
                    if (it.hasUri) {
                        shareUri(it.sampleUri)
                    } else {
                        showLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * Tolerates a null or hidden dialog and always leaves the field null.
     */
    fun dismissShareDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * The snackbar is built in a runnable posted to navigationView, so it runs on a later pass of
     * the main thread's queue; with no navigationView nothing is shown.
     */
    fun showSaveSnackBar(title: String?, text: String?, path: String) {
        if (snackBar != null) {
            snackBar!!.dismiss()
        }
        navigationView?.let {
            it.post(SnackBarRunnable(this, it, title, text, path))
        }
        viewModel.shareSucceeded = false
    }

    /**
     * Reuses one LoadingDialog per view. sharing is cleared here, and onDestroyView sets it back
     * only if the dialog is still showing at that point.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }
        loadingDialog?.show(com.renlano.common.R.string.waiting)
        viewModel.sharing = false
    }

    companion object {
        const val DEFAULT_INT = 0
        private const val TAG = "ShareWithTxtFragment"
        private const val SHOW_LINE = "showLine"
        private const val SHOW_DATE = "showDate"
        private const val SHOW_SPEAKER = "showSpeaker"
        /**
         * Argument keys read in onViewCreated; callers must put values under these exact names.
         */
        private const val MEDIA_RECORD_ID = "mediaRecordId"
        private const val PLAY_FILE_PATH = "playFilePath"
    }
}
