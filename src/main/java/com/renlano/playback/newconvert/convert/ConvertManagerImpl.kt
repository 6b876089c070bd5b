package com.renlano.playback.newconvert.convert

import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.convert.callbacks.CompletedStateObserver
import app.convert.callbacks.ConvertEnabledSupplier
import app.convert.callbacks.ConvertServiceManager
import app.convert.callbacks.ConvertStatusObserver
import app.convert.callbacks.ProgressObserver
import app.convert.export.ExportHelper
import app.playback.PlaybackViewModel
import app.playback.convert.PlaybackConvertViewModel
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.playback.R
import com.renlano.playback.newconvert.exportconvert.txt.ShareWithTxtActivity
import keyword.KeywordExtractManager

/**
 * The text tab of one recording: it builds the view controller, the conversion service manager,
 * the keyword manager and the export helper, and switches the tab's view as the conversion status
 * changes (1 not converted, 2 converting, 3 done, 4 failed, 5 reset).
 */
class ConvertManagerImpl {
    var activity: AppCompatActivity? = null
    var fragment: Fragment? = null
    var container: ViewGroup? = null
    var playbackViewModel: PlaybackViewModel? = null
    var convertViewModel: PlaybackConvertViewModel? = null
    var convertViewController: ConvertViewController? = null
    var convertServiceManager: ConvertServiceManager? = null
    var keywordExtractManager: KeywordExtractManager? = null
    var exportHelper: ExportHelper? = null
    var alertDialog: AlertDialog? = null
    var permissionDenied = false

    /**
     * fragment is the playback page that owns the view models; root holds the tab's container.
     */
    fun initConvert(fragment: Fragment, root: View, mediaId: Long) {
        this.fragment = fragment
        activity = fragment.activity as? AppCompatActivity
        container = root.findViewById(R.id.convert_view_container)
        convertViewModel = ViewModelProvider(fragment)[PlaybackConvertViewModel::class.java].also {
            it.recordId = mediaId
        }
        convertServiceManager = ConvertServiceManager(convertViewModel)
        // A conversion already running for this record resumes once the view model has checked it.
        convertViewModel?.convertSearchAnim = convertServiceManager
        keywordExtractManager = convertViewModel?.let { KeywordExtractManager(it) }
        exportHelper = ExportHelper(this, object : ExportHelper.ExportHostCallback {
            override fun getLifecycleOwner(): LifecycleOwner? = this@ConvertManagerImpl.fragment

            override fun isShowSpeaker(): Boolean? = convertViewModel?.isSpeakerRoleShowing?.value

            /**
             * "Share as text document": the text preview screen opens for this record.
             */
            override fun updateRecordId(recordId: Long) {
                val host = activity ?: return
                val record = convertViewModel?.record
                val intent = Intent(host, ShareWithTxtActivity::class.java)
                    .putExtra("mediaRecordId", recordId)
                    .putExtra("canShowSpeaker", convertViewModel?.isSpeakerRoleEnabled?.value == true)
                    .putExtra("isShowSpeaker", convertViewModel?.isSpeakerRoleShowing?.value == true)
                    .putExtra("createTime", (record?.dateModied ?: 0L) * 1000)
                    .putExtra("playFileName", record?.displayName ?: "")
                    .putExtra("playFilePath", record?.data ?: "")
                host.startActivity(intent)
            }
        })
    }

    fun initViews() {
        val owner = fragment ?: return
        convertViewController = ConvertViewController(container, owner).also { controller ->
            controller.speakerData = convertViewModel
            // The transcript header's extract-keywords button asks for keywords through it.
            controller.keyWordChecker = ConvertEnabledSupplier(this)
            // The start button of the init view begins the conversion.
            controller.tipClickListener = object : ConvertViewController.TipClickListenerCallback {
                override fun onClick() {
                    startConvert()
                }
            }
            // Confirming "stop converting" cancels this record's conversion.
            controller.clickListener = object : ConvertViewController.ClickListenerCallback {
                override fun onClick() {
                    val recordId = convertViewModel?.recordId ?: return
                    convertServiceManager?.convertService?.cancelConvert(recordId)
                }
            }
        }
    }

    /**
     * Binds the conversion service for this record and follows the view model. The record's stored
     * transcript (or its conversion state) is loaded once the marks are read.
     */
    fun bindViewModel(viewModel: PlaybackViewModel) {
        playbackViewModel = viewModel
        convertViewController?.convertData = viewModel
        val owner = fragment ?: return
        val convertViewModel = convertViewModel ?: return
        convertViewModel.convertStatus.observe(owner) { ConvertStatusObserver(this).invoke(it) }
        convertViewModel.speakerRoleNumber.observe(owner) { ProgressObserver(this).invoke(it) }
        convertViewModel.isSpeakerRoleEnabled.observe(owner) { CompletedStateObserver(this).invoke(it) }
        convertServiceManager?.bindConvertService(activity)
        viewModel.setMarkReadyCallback(convertViewModel)
        convertViewModel.CheckConvertTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Without the convert consent its statement (type 5) asks first; agreeing starts the
     * conversion through the page's onConvertStateChanged.
     */
    fun startConvert() {
        permissionDenied = !PermissionUtils.isStatementConvertGranted(BaseApplication.getAppContext())
        if (permissionDenied) {
            (activity as? PrivacyPolicyBaseActivity)?.getPrivacyPolicyDelegate()?.updatePageState(5)
            return
        }
        convertServiceManager?.startConvertService(activity)
        convertServiceManager?.checkAndStartConvert()
    }

    /**
     * isError is true after a failed conversion: the init view then offers the start button again.
     */
    fun switchInitView(isError: Boolean) {
        DebugUtil.i(TAG, "switchInitView isError $isError")
        convertViewController?.showInitView()
    }

    fun updateConvertView() {
        convertViewController?.refreshInitImage()
    }

    fun resetConvertState() {
        convertViewModel?.convertContents = null
        convertViewModel?.errorMessage = ""
    }

    /**
     * While the transcript is shown, the sentence at the playback position is highlighted.
     */
    fun updateCurrentTime(currentTime: Long) {
        if (convertViewModel?.convertStatus?.value == 3) {
            convertViewController?.updateBySentence(currentTime)
        }
    }

    fun restoreDialogs() {
        alertDialog?.show()
    }

    companion object {
        private const val TAG = "ConvertManagerImpl"
    }
}
