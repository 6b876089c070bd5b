/*
 * Exports a recording's transcript in several forms: an XML document handed to an external
 * document app, a plain text file shared as a content Uri, a string copied to the clipboard, or
 * text sent to a note app. ExportHelper reads the record id and transcript segments from the
 * ConvertManagerImpl view model when it is constructed, and reads the transcript again from the
 * saved convert file by record id. showExportDialog builds the option list, and
 * ExportOptionsClickListener then drives the export methods or the AsyncTask inner classes. The
 * AsyncTasks drop their activity reference after finishing, so each instance delivers at most one
 * result.
 */
package app.convert.export

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.ext.title
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.OS12FeatureUtil
import app.cloudconfig3.CloudConfigBootstrap
import com.renlano.base.utils.ToastManager
import com.renlano.base.view.DetachableOnClickListener
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.constant.Constants
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.ConvertVad
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.dialog.LoadingDialog
import com.renlano.common.flexible.FollowCOUIAlertDialog
import com.renlano.common.flexible.setFollowNegativeButton
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.convert.NewConvertResultUtil
import com.renlano.playback.newconvert.convert.ConvertManagerImpl
import export.ExportDocXmlComposer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.withContext
import app.mark.sort.ConvertContentItem
import app.share.ShareCallback
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Holds per-record export state; convertManager and hostCallback may be null, and every path then
 * degrades to logging or returning early.
 */
class ExportHelper(var convertManager: ConvertManagerImpl?, var hostCallback: ExportHostCallback?) {

    /**
     * Captured once at construction; it is not refreshed if convertManager later changes.
     */
    var activity: AppCompatActivity? = convertManager?.activity
    var optionDialog: AlertDialog? = null
    var followDialog: FollowCOUIAlertDialog? = null
    var pendingDialog: AlertDialog? = null
    var loadingDialog: LoadingDialog? = null
    var alertDialog: AlertDialog? = null
    /**
     * Set once in init; every later lookup (convert record, media record, transcript) uses this
     * id.
     */
    var recordId: Long = 0

    init {
        // A missing view model leaves the id at 0, so database lookups then query record 0.
        recordId = convertManager?.convertViewModel?.recordId ?: 0L
        hostCallback?.getLifecycleOwner()?.let {
            // Observing only happens when the host supplies a lifecycle owner. A true value
            // creates the loading dialog lazily and shows the saving message; false dismisses it
            // and drops the instance.
            convertManager?.convertViewModel?.loadingState?.observe(it) { isShow ->
                if (isShow) {
                    activity?.let { act ->
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(act)
                        }
                        loadingDialog?.show(R.string.is_saving)
                    }
                } else {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Switches to Main before composing, so all of executeExportFormatDoc, including its file
     * writing, runs on the main thread.
     */
    suspend fun exportDocInMainThread(activity: Activity?) {
        withContext(Dispatchers.Main) {
            exportDocByOldWay(activity as? AppCompatActivity)
        }
    }

    /**
     * Word export from the export menu: the document is composed off the main thread and shared
     * from there.
     */
    fun shareToDoc(activity: AppCompatActivity) {
        // The Main hops inside executeExportFormatDoc handle UI work, and the launch is cancelled
        // with the activity's lifecycle.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            exportDocByOldWay(activity)
        }
    }

    /**
     * Nulling the field makes the next loading state create a fresh dialog rather than reuse a
     * dismissed one.
     */
    fun dismissLoading() {
        if (loadingDialog?.isShowing() == true) {
            loadingDialog?.dismiss()
        }
        loadingDialog = null
    }

    /**
     * The export event is recorded after the attempt whether or not a file was produced.
     */
    suspend fun exportDocByOldWay(context: AppCompatActivity?) {
        executeExportFormatDoc(context, convertManager?.playbackViewModel)
        ConvertStaticsUtil.addExportDocEvent()
    }

    /**
     * Composes the transcript into an XML file in the temp export dir, then on Main opens it in an
     * external document app. The flow is: check the convert file exists, show waiting if it is
     * large, clear the temp dir, collect speaker styles, write the document, pad the wait, hand
     * off.
     */
    suspend fun executeExportFormatDoc(
        context: AppCompatActivity?,
        shareCallback: ShareCallback?
    ) {
        var showWaiting = false
        val start = System.currentTimeMillis()

        // With no stored convert text path, the method returns before any callback is invoked, so
        // no waiting dialog is shown.
        val convertFileName = getConvertFileName(context)
        if (convertFileName == null) {
            return
        }

        // 当文件大小大于50KB采用转圈等待方式
        val fileSize = NewConvertResultUtil.getConvertFileSize(context, convertFileName)
        // A strict threshold: a file of exactly 51200 bytes does not trigger waiting, while 51201
        // does.
        if (fileSize > 50 * 1024) {
            DebugUtil.d(TAG, "executeExportFormatDoc oversize file size")
            showWaiting = true
            withContext(Dispatchers.Main) {
                DebugUtil.i(TAG, "executeExportFormatDoc onShowShareWaitingDialog")
                shareCallback?.onShowWaitingDialog()
            }
        }

        val keyNewRoleMap = LinkedHashMap<String, String>()
        // A null answer from the host is treated as showing speakers here, while the text and
        // clipboard paths treat null as false.
        val isShowSpeaker = hostCallback?.isShowSpeaker() ?: true

        var exportFile: File? = null
        val tempDirFile = File(BaseApplication.getAppContext().filesDir, EXPORT_DOC_TEMP_DIR)
        // Only the directory's direct children are deleted. A failed delete is logged and does not
        // stop the export.
        if (tempDirFile.exists()) {
            val files = tempDirFile.listFiles()
            files?.forEach {
                if (!it.delete()) {
                    DebugUtil.w(FORMAT_TAG, "executeExportDoc delete error ${FileUtils.getDisplayNameByPath(it.absolutePath)}")
                }
            }
        }
        val contentList = try {
            convertManager?.convertViewModel?.convertContents
        } catch (e: IOException) {
            DebugUtil.e(TAG, "readConvertFile error $e")
            null
        }
        // A null list skips composition but still reaches the Main block below, which logs that
        // exportFile is null.
        if (contentList == null) {
            DebugUtil.e(TAG, "executeExportFormatDoc convertContentList is null")
            DebugUtil.e(TAG, "exportConvertFile convertContentList is null")
        } else {
            val record = MediaDBUtils.queryRecordById(recordId)
            val title = record?.displayName?.title() ?: ""
            // The role map stays empty unless speaker roles are enabled. An empty map also means
            // no participants subtitle and hasSpeakerName=false.
            if (convertManager?.convertViewModel?.isSpeakerRoleEnabled?.value == true) {
                var roleIndex = 0
                for (item in contentList) {
                    val roleName = item.roleName
                    if (!roleName.isNullOrEmpty() && !keyNewRoleMap.containsKey(roleName)) {
                        DebugUtil.d(TAG, "executeExportFormatDoc roleName$roleIndex=$roleName")
                        val styleNames = ExportDocXmlComposer.SPEAKER_COLORS
                        // Each distinct role gets a style in order of first appearance. The first
                        // 10 roles use indexes 0..9, and the 11th and later all reuse style 0.
                        // SPEAKER_COLORS must therefore hold at least 10 entries.
                        keyNewRoleMap[roleName] = if (roleIndex < 10) styleNames[roleIndex] else styleNames[0]
                        roleIndex++
                    }
                }
            }
            // Falls back to an empty time text when no controller is available.
            val timeText = convertManager?.convertViewController?.getRecordSummary() ?: ""
            val exportDir = File(BaseApplication.getAppContext().filesDir, EXPORT_DOC_TEMP_DIR)
            // Directory creation is attempted once; if it fails, no file is written.
            val isDirExists = exportDir.exists() || exportDir.mkdirs()
            // A record without a display name gives an empty title and therefore no export file.
            exportFile = if (isDirExists && title.isNotEmpty()) {
                // The output name is fixed, so each export overwrites the previous document.
                val file = File(exportDir, "convert_export")
                DebugUtil.i(FORMAT_TAG, "convertToOoxmlFileByVadList create transfer file $title")
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    val writer = ExportDocXmlComposer(fos)
                    writer.startCompose()
                    writer.addTitle(
                        BaseApplication.getAppContext().resources
                            .getString(R.string.export_save_file_name, FileUtils.getFileNameNoEx(title)).toString()
                    )
                    writer.addSubTitle(
                        BaseApplication.getAppContext().resources.getString(R.string.time) + " " + timeText,
                        false,
                        true
                    )
                    writer.addSubTitle(
                        BaseApplication.getAppContext().resources.getString(R.string.export_content_theme) +
                                " " + FileUtils.getFileNameNoEx(title),
                        false,
                        true
                    )
                    if (keyNewRoleMap.isNotEmpty()) {
                        val roleNames = StringBuilder()
                        for (entry in keyNewRoleMap.entries) {
                            roleNames.append(entry.key)
                            roleNames.append("\u3001")
                        }
                        if (roleNames.isNotEmpty()) {
                            // Removes the separator after the last name: roles A and B build
                            // "A、B、" and become "A、B".
                            roleNames.deleteCharAt(roleNames.length - 1)
                            writer.addSubTitle(
                                BaseApplication.getAppContext().resources.getString(R.string.export_content_person) +
                                        " " + roleNames,
                                true,
                                isShowSpeaker
                            )
                        }
                    }
                    // Two blank lines separate the header block from the transcript items.
                    writer.addBlankLine()
                    writer.addBlankLine()
                    // Items are written in list order, each styled by its role's entry in
                    // keyNewRoleMap.
                    for (item in contentList) {
                        writer.addConvertItem(item, keyNewRoleMap, isShowSpeaker)
                    }
                    // endCompose ends the document, which flushes it to the stream before finally
                    // closes it.
                    writer.endCompose()
                    file
                } catch (e: Exception) {
                    DebugUtil.e(FORMAT_TAG, "exception $e")
                    null
                } finally {
                    try {
                        fos?.close()
                    } catch (e: Exception) {
                        DebugUtil.e(FORMAT_TAG, "exception $e")
                    }
                }
            } else {
                DebugUtil.e(FORMAT_TAG, "convertToOoxmlFileByVadList isDirExists $isDirExists,fileDisplayName $title")
                null
            }
            DebugUtil.i(TAG, "convertToOoxmlFileByVadList exportFile null ${exportFile == null}")
        }

        // The pad is a full second rather than the remainder: an export finishing in 300 ms
        // returns after about 1300 ms.
        if (showWaiting) {
            val end = System.currentTimeMillis()
            if (end - start < 1000) {
                delay(1000)
            }
        }

        // All UI work and the hand-off run on the main thread.
        withContext(Dispatchers.Main) {
            DebugUtil.i(TAG, "executeExportFormatDoc invoke onShareFailed")
            shareCallback?.onShareFailed()
            showWaiting = false
            val file = exportFile
            if (file != null) {
                // 转换完成，启动wps进行文档转换
                val hasSpeakerName = keyNewRoleMap.isNotEmpty()
                val uri = if (context != null) {
                    // getUriForFile throws IllegalArgumentException if the temp dir is not among
                    // the provider's configured paths.
                    FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
                } else {
                    null
                }
                if (context != null && uri != null) {
                    // Explicitly targets a fixed external package and activity with a custom
                    // action. The read grant lets that app open the content Uri.
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.action = "com.oppo.voice.action.convertwps"
                    intent.setClassName(
                        "cn.wps.moffice_eng",
                        "cn.wps.moffice.documentmanager.PreStartActivity2"
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The file is the XML written by ExportDocXmlComposer, hence "text/xml".
                    intent.setDataAndType(uri, "text/xml")
                    // These extras tell the receiving app whether roles exist and whether to show
                    // their names.
                    intent.putExtra("hasSpeakerName", hasSpeakerName)
                    intent.putExtra("isShowSpeakerName", isShowSpeaker)
                    intent.putExtra("packageName", context.packageName)
                    // A missing target app surfaces here as an exception that is only logged.
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        DebugUtil.e(FORMAT_TAG, "jumpToWpsExport Exception $e")
                    }
                } else {
                    DebugUtil.e(FORMAT_TAG, "jumpToWpsExport fileUri is null")
                }
            } else {
                DebugUtil.e(TAG, "exportFile is null")
            }
        }
    }

    /**
     * Returns the convert file's name relative to the convert save directory, or null when the
     * record has no stored path or context is null.
     */
    fun getConvertFileName(context: Context?): String? {
        var convertFileName: String? = null
        val bean: ConvertRecord? = ConvertDbUtil.selectByRecordId(recordId)
        if (!TextUtils.isEmpty(bean?.convertTextfilePath) && context != null) {
            val saveDir: String = NewConvertResultUtil.getConvertSavePath(context) + File.separator
            // With a stored path of "<savePath>/a.txt" this yields "a.txt". A path outside the
            // save directory is returned unchanged.
            convertFileName = bean?.convertTextfilePath?.replace(saveDir, "")
        }
        DebugUtil.d(TAG, "getConvertFileName, convertFileName:$convertFileName")
        return convertFileName
    }

    /**
     * Builds the plain-text transcript used by clipboard copy and note export, reading segments
     * from the convert file. It returns "" when the record, path or file read is missing.
     */
    fun getTransString(recordId: Int, exportRoleName: Boolean): String {
        val context = BaseApplication.getAppContext()
        val bean: ConvertRecord? = ConvertDbUtil.selectByRecordId(recordId.toLong())
        var vadListFileName: String? = null
        if (!TextUtils.isEmpty(bean?.convertTextfilePath)) {
            vadListFileName =
                bean?.convertTextfilePath?.replace(
                    NewConvertResultUtil.getConvertSavePath(
                        context
                    ) + File.separator, ""
                )
        }
        var vadList: List<ConvertVad>? = null

        if (vadListFileName != null) {
            try {
                vadList = NewConvertResultUtil.readConvertFile(context, vadListFileName)
            } catch (e: IOException) {
                DebugUtil.e(TAG, "read convert file error", e)
            }
        }

        if (vadList == null) {
            DebugUtil.d(TAG, "getTransString vadList is null return")
            return ""
        }

        val sb = StringBuilder()
        // Each segment becomes an optional role name with two spaces, a formatted start time with
        // CRLF, then the text and a blank line, so segments are separated by an empty line.
        for (convertVad in vadList) {
            if (exportRoleName) {
                sb.append(convertVad.roleName + "  ")
            }
            // The start time is divided by 1000 before formatting, so 65000 becomes 65.
            val durationInMsFormatTimeExclusive = convertVad.mStartTime / 1000
            sb.append(durationInMsFormatTimeExclusive.durationInMsFormatTimeExclusive() + "\r\n")
            val text = convertVad.mText ?: ""
            sb.append(text + "\r\n\r\n")
        }
        return sb.toString()
    }

    /**
     * Reports whether any transcript segment contains an image entry. It is false when contents
     * are unavailable or no segment has items.
     */
    fun hasImageItems(): Boolean {
        val contentItems = convertManager?.convertViewModel?.convertContents ?: return false
        for (item in contentItems) {
            val items = item.mTextOrImageItems ?: continue
            if (items.any { it is ConvertContentItem.ImageMetaData }) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the share options as a follow dialog anchored to anchorView, or unanchored when null.
     * The click-export event is recorded even when no activity is available.
     */
    fun showExportDialog(anchorView: View?) {
        DebugUtil.d(TAG, "showExportDialog  anchor == $anchorView")
        val activity = activity ?: run {
            ConvertStaticsUtil.addClickExport("0")
            return
        }

        // Options are added in display order. ExportOptionsClickListener receives this same list,
        // so a clicked index maps back to the right string resource.
        val mActionResIds = ArrayList<Int>()
        // The Word option appears only when both the cloud config flag and the feature check pass.
        if (CloudConfigBootstrap.supportWpsExport && OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
            mActionResIds.add(R.string.share_as_word_document)
        }
        mActionResIds.add(R.string.share_as_text_document)
        mActionResIds.add(R.string.copy_full_text)
        // The note option is added at most once, when either note package declares the matching
        // metadata.
        if (AppUtil.metaDataEquals("com.oplus.note", "com.oplus.note.activity.insert_note")) {
            mActionResIds.add(R.string.export_to_note_new)
        } else if (AppUtil.metaDataEquals("com.coloros.note", "com.oplus.note.activity.insert_note")) {
            mActionResIds.add(R.string.export_to_note_new)
        }

        val exportOptionsClickListener =
            DetachableOnClickListener.wrap(ExportOptionsClickListener(mActionResIds, this, activity))
        val cancelListener =
            DetachableOnClickListener.wrap(DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        val mActionNames = mActionResIds.map { activity.getString(it) }
        val isAnchor: Boolean = anchorView != null

        // The dialog is stored in followDialog before it is configured and shown.
        val createFollowDialog = FollowCOUIAlertDialog(activity).apply {
            followDialog = this
            setAnchorView(anchorView)
        }
        val builder = createFollowDialog.initBuilder()
        builder?.setItems(mActionNames.toTypedArray(), exportOptionsClickListener)
            ?.setTitle(R.string.share_convert)
        builder?.setFollowNegativeButton(isAnchor, R.string.cancel, cancelListener)

        followDialog?.showDialogDisableFollow()
        // Both wrapped listeners are tied to the shown AlertDialog through clearOnDetach.
        followDialog?.getAlertDialog()?.let {
            exportOptionsClickListener.clearOnDetach(it)
            cancelListener.clearOnDetach(it)
        }
        ConvertStaticsUtil.addClickExport("0")
    }

    /**
     * Writes the transcript text to a .txt file in the background and reports its content Uri
     * through ShareCallback. The activity and callback are nulled on completion or cancel, so only
     * one outcome is delivered.
     */
    inner class ShareFileTask @SuppressLint("StaticFieldLeak") constructor(var activity: Activity?, var shareCallback: ShareCallback?) :
        AsyncTask<Any, Any, Any?>() {
        var cancelled = false
        var showingWaitingDialog = false
        var startTime = 0L

        /**
         * Unlike the document path, the threshold here is inclusive: exactly 51200 bytes shows
         * waiting. The start time is recorded for the minimum-wait check.
         */
        override fun onPreExecute() {
            val tmpActivity = activity ?: return
            val convertFileName = getConvertFileName(tmpActivity)
            if (convertFileName != null && NewConvertResultUtil.getConvertFileSize(
                    tmpActivity,
                    convertFileName
                ) >= 50 * 1024
            ) {
                showingWaitingDialog = true
                startTime = System.currentTimeMillis()
                shareCallback?.onShowWaitingDialog()
            }
        }

        /**
         * Returns a content Uri for the written file, or null on any missing input, a write path
         * that could not be set up, or cancellation.
         */
        override fun doInBackground(vararg params: Any): Any? {
            val tmpActivity = activity ?: return null
            val convertFileName = getConvertFileName(tmpActivity) ?: return null
            val vadList: List<ConvertVad>? = try {
                NewConvertResultUtil.readConvertFile(activity, convertFileName)
            } catch (e: IOException) {
                DebugUtil.e(SHARE_TAG, "read convert file error", e)
                null
            }
            if (vadList == null) {
                return null
            }

            // 生成待分享的文本文件
            val context: Context? = activity
            var textFile: File? = null
            if (context != null) {
                // The "file" directory under filesDir is emptied first, so only the newest share
                // file remains.
                val fileDir = File(context.filesDir, "file")
                if (fileDir.exists()) {
                    fileDir.listFiles()?.forEach {
                        if (!it.delete()) {
                            DebugUtil.w(SHARE_TAG, FileUtils.getDisplayNameByPath(it.absolutePath) + " delete error.")
                        }
                    }
                }
                val isDirExists = fileDir.exists() || fileDir.mkdirs()
                val title = MediaDBUtils.queryRecordById(recordId)?.displayName?.title()
                if (isDirExists && !TextUtils.isEmpty(title)) {
                    // The file is named after the record title. A missing or empty title aborts
                    // the share.
                    textFile = File(fileDir, "$title.txt")
                    DebugUtil.d(SHARE_TAG, "genTextFile:" + FileUtils.getDisplayNameByPath(textFile.absolutePath))
                }
            }
            if (textFile == null) {
                return null
            }

            var randomAccessFile: RandomAccessFile? = null
            try {
                // Mode "rwd" writes content synchronously to storage on each write.
                randomAccessFile = RandomAccessFile(textFile, "rwd")
                for (convertVad in vadList) {
                    if (cancelled || isCancelled) {
                        break
                    }
                    // Seeking to the current length appends each segment. Segment texts are joined
                    // with no separator.
                    randomAccessFile.seek(textFile.length())
                    val text = convertVad.mText ?: ""
                    randomAccessFile.write(text.toByteArray(Constants.UTF_8))
                }
            } catch (e: FileNotFoundException) {
                DebugUtil.e(SHARE_TAG, textFile.name + " not found.", e)
            } catch (e: IOException) {
                DebugUtil.e(SHARE_TAG, textFile.name + " write error.", e)
            } finally {
                try {
                    randomAccessFile?.close()
                } catch (e: IOException) {
                    DebugUtil.e(SHARE_TAG, textFile.name + " close error.", e)
                }
            }

            // A cancelled share leaves no partial file behind.
            if (cancelled || isCancelled) {
                if (!textFile.delete()) {
                    DebugUtil.w(SHARE_TAG, "delete txt file failed.")
                }
                return null
            }
            // Sleeps a full second when the waiting dialog has been up for less than one, just
            // like the document path.
            if (showingWaitingDialog && System.currentTimeMillis() - startTime < 1000L) {
                Thread.sleep(1000L)
            }
            val uriContext: Context? = activity
            return if (uriContext != null) {
                FileProvider.getUriForFile(uriContext, uriContext.packageName + ".fileProvider", textFile)
            } else {
                null
            }
        }

        /**
         * Clearing activity makes a later onPostExecute return early. The callback is told about
         * the failure once, then released.
         */
        override fun onCancelled() {
            super.onCancelled()
            cancelled = true
            activity = null
            shareCallback?.onShareFailed()
            showingWaitingDialog = false
            shareCallback = null
        }

        /**
         * A null Uri is still passed to onShareSuccess. The callback must handle a failed write
         * that was not cancelled.
         */
        override fun onPostExecute(result: Any?) {
            val resultFileUri = result as Uri?
            if (activity == null) {
                return
            }

            activity = null
            shareCallback?.onShareSuccess(resultFileUri)
            showingWaitingDialog = false
            shareCallback = null
        }
    }

    /**
     * Sends the transcript text to the note app as an intent, after validating its length on the
     * main thread.
     */
    inner class ExportToNoteTask @SuppressLint("StaticFieldLeak") constructor(var activity: Activity?) :
        AsyncTask<String, Any, String?>() {

        @SuppressLint("WrongConstant")
        override fun onPostExecute(text: String?) {
            activity ?: return
            when {
                TextUtils.isEmpty(text) -> ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    R.string.export_no_text
                )

                // The length is counted in chars of the built transcript. Anything over 200000 is
                // rejected with a toast rather than truncated.
                text!!.length > MAX_TEXT_LENGTH -> ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    R.string.export_text_too_long
                )

                else -> {
                    val bean: Record? = MediaDBUtils.queryRecordById(recordId)
                    val intent = Intent("action.nearme.note.textnote")
                    val displayName = bean?.displayName
                    if (displayName != null) {
                        val title = displayName.title() ?: ""
                        intent.putExtra(EXTRA_TITLE_KEY, title)
                        intent.putExtra(EXTRA_PKG_KEY, activity?.packageName ?: "")
                        intent.putExtra(EXTRA_CONTENT_KEY, text)
                        intent.setPackage("com.coloros.note")
                        try {
                            // Started for a result with request code 1005. A failure to start is
                            // only logged.
                            activity?.startActivityForResult(intent, 1005)
                        } catch (t: Throwable) {
                            DebugUtil.e(TAG, "startExportToNote fail", t)
                        }
                        // The activity is released only when the record had a display name;
                        // otherwise no intent is sent and the reference stays.
                        activity = null
                    }
                }
            }
        }

        val EXTRA_TITLE_KEY = "extra_title"
        val EXTRA_CONTENT_KEY = "extra_content"
        val EXTRA_PKG_KEY = "extra_package_name"
        val MAX_TEXT_LENGTH = 200000

        /**
         * Builds the text off the main thread; speaker names are included only when the host
         * answers true.
         */
        override fun doInBackground(vararg params: String?): String? {
            if (activity == null) {
                return null
            }
            return getTransString(recordId.toInt(), hostCallback?.isShowSpeaker() == true)
        }
    }

    /**
     * Supplies host-side state: the lifecycle for observing loading, and whether speaker names are
     * shown.
     */
    interface ExportHostCallback {
        fun getLifecycleOwner(): LifecycleOwner?
        fun isShowSpeaker(): Boolean?
        fun updateRecordId(recordId: Long)
    }

    /**
     * Copies the plain-text transcript to the system clipboard off the main thread and shows a
     * toast on success.
     */
    inner class ClipboardCopyTask @SuppressLint("StaticFieldLeak") constructor(var activity: AppCompatActivity?) :
        AsyncTask<Any, Any, Any>() {

        override fun doInBackground(vararg params: Any): Any {
            if (activity == null) {
                return false
            }
            val text = getTransString(recordId.toInt(), hostCallback?.isShowSpeaker() == true)
            if (text.isNotEmpty()) {
                val context: Context? = activity
                val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboardManager == null) {
                    DebugUtil.i(TAG, "clipboard manager is null.")
                    return false
                } else {
                    // The clip label is "transfer"; the content is the same text getTransString
                    // builds for note export.
                    val clipData = ClipData.newPlainText("transfer", text)
                    try {
                        clipboardManager.setPrimaryClip(clipData)
                    } catch (e: Exception) {
                        DebugUtil.e(TAG, "setPrimaryClip", e)
                        return false
                    }
                }
                // True only when the text was placed on the clipboard. The result only decides
                // whether the "copied" toast is shown.
                return true
            }
            return false
        }

        @SuppressLint("WrongConstant")
        override fun onPostExecute(result: Any) {
            // The activity is released before the result is checked, so each task shows at most
            // one toast.
            val isSuccess = result as Boolean
            val act = activity ?: return
            activity = null

            if (!isSuccess) {
                DebugUtil.i(TAG, "clipboard failed.")
                return
            }
            ToastManager.showLongToast(act, R.string.copied)
        }
    }

    companion object {
        private const val TAG = "ExportHelper"
        private const val FORMAT_TAG = "ExportFormatDocUtils"
        private const val SHARE_TAG = "ShareUtils"
        /**
         * The directory name under filesDir where the document export writes and clears its files.
         */
        private const val EXPORT_DOC_TEMP_DIR = "export_doc_temp"
    }
}
