/*
 * Runs the app's side of an AI summary of a recording, which an external summary service produces,
 * and relays that service's state changes to UI callbacks registered per media id. A request
 * starts in startSummaryWithPreCheck, which checks the record. It may first ask the user to
 * confirm a long recording, then continues through startSummaryNoPreCheck, which binds the
 * service. Once connected, doStartSummary writes the transcript and marks to an lrc JSON file,
 * grants read access to the URIs and sends a bundle to the service. Later state codes arrive in
 * summaryStateListener, which updates summaryStateMap, notifies the callbacks in
 * summaryCallbackMap, and revokes grants and deletes lrc files for the NoteBuilder kept in
 * recordMap. stopSummary detaches the listeners from the client.
 */
package com.renlano.summary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import yk.NoteBuilder
import yk.SummaryRecordInfo
import yk.SummaryStateResult
import client.RecordSummaryCallback
import client.ServiceConnectListener
import client.SummaryServiceClient
import com.renlano.base.BaseApplication
import com.renlano.base.ext.displayName
import com.renlano.base.ext.title
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.OpenIdUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.FileDealUtil
import com.renlano.common.utils.RecordModeUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.data.FlagInfo
import com.renlano.summary.data.LrcFileBean
import com.renlano.summary.data.PicInfo
import com.renlano.summary.data.Sentence
import com.renlano.summary.ui.DurationWarnActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import util.LogUtil
import storage.GsonUtil
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * As a singleton object, its three maps and the service client are shared by every screen that
 * asks for summaries, for as long as the process lives.
 */
object RecordSummaryManager {

    private const val TAG = "RecordSummaryManager"

    /**
     * The package that receives read access to the recording's URI and the lrc file's URI in
     * grantSummaryUriPermission.
     */
    const val PACKAGE_NAME_ASSISTANT = "com.coloros.accessibilityassistant"

    const val PACKAGE_NAME_TRANSLATE = "com.coloros.translate.engine"

    /**
     * Client-side states that getSummaryState returns; summaryStateMap also holds the raw service
     * codes 5 and 8 next to these values.
     */
    const val SUMMARY_STATE_CLIENT_INIT = 0
    const val SUMMARY_STATE_CLIENT_GENERATING = 1
    const val SUMMARY_STATE_CLIENT_END = 2

    /**
     * Error messages from the service that dealErrorMessage answers with a generic load-error
     * toast.
     */
    private const val DOWNLOAD_MODEL_ERROR = "privacy_aiunit_guide_error"
    private const val DOWNLOAD_MODEL_FAIL = "download_aiunit_fail"
    private const val DOWNLOAD_MODEL_NOT_SUPPORT = "download_aiunit_not_support"
    private const val DOWNLOAD_MODEL_SCENE_NONE = "download_aiunit_scene_data_is_null"

    /**
     * Read through on each access rather than cached, so it always reflects BaseApplication's
     * current context.
     */
    val appContext: Context get() = BaseApplication.getAppContext()

    /**
     * Last known state per media id, written only by the state listener through setSummaryState.
     */
    private val summaryStateMap = ConcurrentHashMap<Long, Int>()
    /**
     * NoteBuilder of each request in flight, keyed by media id; it holds the granted URIs and the
     * lrc file name that later cleanup needs.
     */
    private val recordMap = ConcurrentHashMap<Long, NoteBuilder>()
    /**
     * Keyed by the callback itself, so registering the same listener again moves it to the new
     * media id, while several listeners may watch one media id.
     */
    private val summaryCallbackMap = ConcurrentHashMap<ISummaryCallback, Long>()

    private val summaryServiceClient by lazy { SummaryServiceClient() }
    /**
     * Coroutines launched here are not tied to any screen's lifecycle.
     */
    private val scope: CoroutineScope = GlobalScope

    /**
     * Created once and handed to the client on each start, so every request's state changes arrive
     * in this one listener.
     */
    private val summaryStateListener by lazy {
        object : RecordSummaryCallback {
            /**
             * The service's state code picks the branch; a null stateInfo gives null media ids, so
             * no callbacks are found and no builder is removed.
             */
            override fun onSummaryStateChanged(state: Int, stateInfo: SummaryStateResult?) {
                DebugUtil.d(TAG, "onSummaryStateChanged, $stateInfo")
                when (state) {
                    // Code 0: the request cannot go ahead. Callbacks hear "prepare false", and the
                    // request's builder is dropped with its grants revoked and its lrc file
                    // deleted.
                    0 -> {
                        DebugUtil.w(
                            TAG,
                            "onSummaryStateChanged enable,msg=${stateInfo?.errorMessage},count=${stateInfo?.count.toString()}"
                        )
                        handleAvailableCount(state, stateInfo?.count)
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryPrepareFalseNotifier)
                        recordMap.remove(stateInfo?.mediaId)?.let { builder ->
                            appContext.removeUriPermissionAndLrc(builder)
                        }
                        dealErrorMessage(stateInfo?.errorMessage)
                    }

                    // Code 1: generation has started. Only the lrc file and its grant are removed;
                    // the builder stays in recordMap so codes 5 and 8 can still use it.
                    1 -> {
                        setSummaryState(stateInfo?.mediaId, SUMMARY_STATE_CLIENT_GENERATING)
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryStartNotifier)
                        appContext.removeLrcFile(recordMap[stateInfo?.mediaId])
                    }

                    // Code 2: a summary is already running. The toast always shows. If the request
                    // is for the running file, its builder is kept; otherwise the builder is
                    // cleaned up and callbacks get progress info.
                    2 -> {
                        ToastManager.showShortToast(
                            appContext,
                            R.string.summary_error_record_generating
                        )
                        if (stateInfo?.mediaId == stateInfo?.runningMediaId) {
                            DebugUtil.w(TAG, "onSummaryStateChanged in progress same file")
                        } else {
                            recordMap.remove(stateInfo?.mediaId)?.let { builder ->
                                appContext.removeUriPermissionAndLrc(builder)
                                getSummaryCallback(stateInfo?.mediaId)
                                    .forEachRun(SummaryProgressNotifier(stateInfo))
                            }
                        }
                    }

                    // Code 5: the raw 5 is stored, so getSummaryState later reports END or INIT
                    // depending on its string, not GENERATING. The note state update runs off the
                    // callback thread.
                    5 -> {
                        setSummaryState(stateInfo?.mediaId, 5)
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryProgressEndNotifier(stateInfo))
                        recordMap[stateInfo?.mediaId]?.let { builder ->
                            scope.launch {
                                DebugUtil.i(TAG, "updateSummaryState, errorInfo = ${stateInfo?.errorInfo}")
                                stateInfo.updateNoteState(builder)
                            }
                        } ?: return
                    }

                    // Code 3 reports the remaining count; handleAvailableCount only toasts for
                    // code 0, so here it only forwards the info to callbacks.
                    3 -> {
                        handleAvailableCount(state, stateInfo?.count)
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(AvailableTimeNotifier(stateInfo))
                    }

                    // Code 6: the summary has ended, so the builder is removed and its grants and
                    // lrc file are cleaned up before callbacks are told.
                    6 -> {
                        recordMap.remove(stateInfo?.mediaId)?.let { builder ->
                            BaseApplication.getAppContext().removeUriPermissionAndLrc(builder)
                        }
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryEndNotifier)
                    }

                    // Code 8: a note id exists. The result is saved only if the builder is still
                    // present; if it is gone, the return skips the state update and callbacks too.
                    8 -> {
                        if (stateInfo?.noteId != null) {
                            val builder = recordMap[stateInfo.mediaId] ?: return
                            scope.launch {
                                DebugUtil.i(TAG, "SummaryNoted, receive noteStateResult")
                                stateInfo.saveSummaryResult(builder)
                            }
                        }
                        setSummaryState(stateInfo?.mediaId, 8)
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryNotedIdNotifier(stateInfo))
                    }

                    // Code 7: preparation succeeded; only callbacks are notified.
                    7 -> {
                        getSummaryCallback(stateInfo?.mediaId)
                            .forEachRun(SummaryPrepareTrueNotifier)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Null or unlisted messages are ignored; only the four model-download errors show a toast.
     */
    private fun dealErrorMessage(errorMessage: String?) {
        errorMessage ?: return
        when (errorMessage) {
            DOWNLOAD_MODEL_SCENE_NONE, DOWNLOAD_MODEL_FAIL, DOWNLOAD_MODEL_NOT_SUPPORT, DOWNLOAD_MODEL_ERROR -> {
                ToastManager.showShortToast(appContext, com.renlano.base.R.string.search_result_load_error)
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process under this
     * action string.
     */
    fun sendNotifyNoteIdBroadcast(fromWhere: String?, noteId: String?, callId: String?, mediaId: Long) {
        val intent = Intent("recorder.action.summaryStateChanged").apply {
            putExtra("from_where", fromWhere)
            putExtra("note_id", noteId)
            putExtra("media_id", mediaId)
            putExtra("call_id", callId)
        }
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    /**
     * A null media id leaves the map unchanged.
     */
    private fun setSummaryState(mediaId: Long?, stateClientItem: Int) {
        mediaId ?: return
        summaryStateMap[mediaId] = stateClientItem
    }

    fun registerSummaryCallback(mediaId: Long, listener: ISummaryCallback) {
        summaryCallbackMap[listener] = mediaId
    }

    fun unregisterSummaryCallback(listener: ISummaryCallback) {
        summaryCallbackMap.remove(listener)
    }

    /**
     * 找出注册在指定 mediaId 上的回调，没有匹配时返回 null
     * */
    private fun getSummaryCallback(
        mediaId: Long?
    ): List<ISummaryCallback>? {
        // Without a media id nobody is notified, which covers state results that carry none.
        if (mediaId == null) return null

        // Scans every registration and copies the matches into a new list, so callbacks that
        // unregister while being notified do not disturb the iteration.
        return summaryCallbackMap.asSequence()
            .filter { (_, value) ->
                value == mediaId
            }
            .map { (key, _) ->
                key
            }
            .toList()
            .takeIf { it.isNotEmpty() }
    }

    /**
     * 扩展方法：遍历 List 中每个元素并执行自定义函数
     * @param innerFun 对每个元素执行的操作
     * */
    fun List<ISummaryCallback>?.forEachRun(innerFun: (ISummaryCallback) -> Unit) {
        // A null or empty list does nothing, so callers can chain straight onto
        // getSummaryCallback.
        if (this.isNullOrEmpty()) return
        this.forEach { element ->
            innerFun(element)
        }
    }

    /**
     * 预校验通过后开始摘要，超过2小时先弹窗让用户确认
     */
    fun startSummaryWithPreCheck(
        from: String,
        record: Record,
        convertSentenceList: List<Sentence>?,
        markDataList: List<MarkDataBean>?
    ) {
        val code = checkPreCondition(record)
        LogUtil.logWithValue("startSummary checkPreCondition code ", code, TAG)
        // Code -5 is not reported here because the user's answer comes later through
        // dispatchDurationWarnResult; every other code, including 0, is reported at once.
        if (code != -5) {
            getSummaryCallback(record.id)?.forEachRun { callback ->
                callback.onRecordPreCheckResult(from, code)
            }
        }
        when (code) {
            0 -> {
                //开始生成摘要
                startSummaryNoPreCheck(from, record, convertSentenceList, markDataList)
            }
            -5 -> {
                // The request is parked in a static field for the warning screen to read. NEW_TASK
                // is needed because the activity is started from the application context rather
                // than an Activity.
                DurationWarnActivity.warnInfo =
                    SummaryRecordInfo(from, record, convertSentenceList, markDataList)
                appContext.startActivity(Intent(
                    appContext, DurationWarnActivity::class.java
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
            else -> {
                //预校验未通过，不生成摘要
            }
        }
    }

    /**
     * Turns the user's answer into a pre-check code: confirming gives 0, declining repeats -5.
     */
    fun dispatchDurationWarnResult(ok: Boolean, mediaId: Long?, from: String) {
        getSummaryCallback(mediaId).forEachRun { callback ->
            callback.onRecordPreCheckResult(from, if (ok) 0 else -5)
        }
    }

    /**
     * Example: for record 10 with stored state 8, the result is GENERATING; with stored state 5
     * and stateInfoString "x", it is END; with a null id and an empty string, it is INIT.
     */
    fun getSummaryState(recordId: Long?, stateInfoString: String?): Int {
        return when{
            recordId != null && (summaryStateMap[recordId] == 1 || summaryStateMap[recordId] == 8) ->{
                SUMMARY_STATE_CLIENT_GENERATING
            }
            !stateInfoString.isNullOrEmpty() ->{
                SUMMARY_STATE_CLIENT_END
            }
            else ->{
                SUMMARY_STATE_CLIENT_INIT
            }
        }
    }

    /**
     * Both a running and a finished summary count as having one; INIT and null do not.
     */
    fun hasSummaryByState(state: Int?): Boolean {
        return state == SUMMARY_STATE_CLIENT_GENERATING || state == SUMMARY_STATE_CLIENT_END
    }

    /**
     *生成摘要前的预校验
     */
    private fun checkPreCondition(record: Record): Int {
        val context = appContext
        var code = 0
        // Checks run in a fixed order, and the first failure shows its toast and returns its code:
        // -8 power save, -1 format, -4 damaged or short, -3 too large, -6 too long, -5 needs
        // confirmation, 0 passes.
        if (RecordRouterManager.getInstance().isSuperPowerSaveModeState(context)) {
            code = -8
            ToastManager.showShortToast(context, R.string.summary_error_super_power_mode)
            return code
        }
        // Only these MIME types can be summarized; any other type, including a null one, gives -1.
        val isSupportFormat = when (record.mimeType) {
            "audio/amr-wb", "audio/x-wav", "audio/aac-adts", "audio/aac",
            "audio/amr", "audio/3gpp", "audio/mpeg" -> true
            else -> false
        }
        if (!isSupportFormat) {
            code = -1
            ToastManager.showShortToast(context, R.string.summary_error_record_format_not_support)
            return code
        }
        // A duration of zero or less is treated as a damaged file, with its own message, before
        // the short-recording check.
        if (record.duration <= 0) {
            code = -4
            ToastManager.showShortToast(context, R.string.summary_error_damage_file)
            return code
        }
        // 20000 ms is 20 s, so a 15000 ms recording gets -4 with the "too short" toast.
        if (record.duration <= 20000L) {
            code = -4
            ToastManager.showShortToast(context, R.string.summary_error_record_short)
            return code
        } else if (record.fileSize >= 524288000L) {
            code = -3
            ToastManager.showShortToast(context, R.string.toast_summary_error_size_over)
            // 18000000 ms is 5 h and 7200000 ms is 2 h. Example: a 3 h, 100 MB recording skips the
            // 5 h branch and returns -5 without a toast.
            return code
        } else if (record.duration > 18000000L) {
            //当超过5小时，直接拒绝
            code = -6
            // For -6 the toast is shown and the code reaches the final return; the plural quantity
            // and its argument are both 5 hours.
            ToastManager.showShortToast(
                context,
                context.resources.getQuantityString(R.plurals.summary_error_record_long, 5, 5)
            )
        } else if (record.duration > 7200000L) {
            //当超过2小时需要用户授权
            code = -5
            return code
        }
        return code
    }

    fun startSummaryNoPreCheck(
        from: String,
        record: Record,
        convertContent: List<Sentence>?,
        markList: List<MarkDataBean>?
    ) {
        //先判断网络
        if (NetworkUtils.isNetworkInvalid(appContext)) {
            // A missing network is reported to callbacks as -7, and the service is not bound.
            ToastManager.showShortToast(appContext, R.string.network_disconnect)
            getSummaryCallback(record.id)?.forEachRun { callback ->
                callback.onRecordPreCheckResult(
                    from,
                    -7
                )
            }
            return
        }
        // Each call replaces the connect listener, and the closure captures this call's record, so
        // only the latest request starts when the connection succeeds. The IO dispatcher fits
        // doStartSummary's file writes and provider query.
        summaryServiceClient.setServiceConnectListener(object : ServiceConnectListener {
            override fun onConnectSuccess() {
                scope.launch(Dispatchers.IO) {
                    doStartSummary(from, record, convertContent, markList)
                }
            }

            override fun onDisconnected(name: ComponentName) {
                DebugUtil.w(
                    "ServiceConnectListener",
                    "onDisconnected: name = $name"
                )
                // On disconnect every pending lrc file and its grant are removed, and recordMap is
                // emptied, so later state codes for these ids find no builder.
                recordMap.values.forEach { builder ->
                    appContext.removeLrcFile(builder)
                }
                recordMap.clear()
            }

            override fun onConnectFailed(errStr: String) {
                DebugUtil.w(
                    "ServiceConnectListener",
                    "onConnectFailed: $errStr"
                )
            }
        })
        summaryServiceClient.setRecordSummaryCallback(summaryStateListener)
        summaryServiceClient.startSummaryService(appContext)
    }

    /**
     * Only code 0 with a count of exactly 0 shows the quota toast; a null count shows nothing.
     */
    private fun handleAvailableCount(state: Int, count: Long?) {
        if (state == 0 && count == 0L) {
            ToastManager.showShortToast(
                appContext,
                R.string.summary_error_reach_max_count
            )
        }
    }

    private fun doStartSummary(
        from: String,
        record: Record,
        convertSentenceList: List<Sentence>?,
        markDataList: List<MarkDataBean>?
    ) {
        DebugUtil.i(TAG, "doStartSummary,start")
        // The recording's media URI serves both as the note's cover URI and as the bundle's
        // mp3_file.
        val coverImageUri = MediaDBUtils.genUri(record.id)
        //更新md5值
        record.checkMd5(coverImageUri)
        val builder = NoteBuilder().apply {
            // 通话录音为1，其他录音为6
            noteType = if (3 == RecordModeUtil.recordType(record.relativePath)) {
                1
            } else {
                6
            }
            // With no sentences and no marks no lrc file is made, so fileName, contentUri and
            // uriList keep the builder's defaults.
            val lrcFileInfo = genLrcFileJsonContent(this@apply.noteType, convertSentenceList, markDataList)
            lrcFileInfo?.let { lrcBean ->
                val fileName = "lrc_${record.id}_${title(record.displayName)}.txt"
                val beanConvertText = GsonUtil.toJson(lrcBean)
                val lrcUri = writeLrcJsonContent(fileName, beanConvertText)
                this@apply.fileName = fileName
                contentUri = lrcUri
                uriList = lrcBean.picUriList
                DebugUtil.i("SummaryLrcFileUtil", "createLrcFile lrcPath =$lrcUri,picSize=${lrcBean.picUriList?.size}")
            }
            extraInfo = from
            coverUri = coverImageUri
            remark = record.getMD5()
            address = record.data
            defaultName = getNewCallId(record)
        }

        // Stored before the service is asked to start, so state codes for this media id can find
        // the builder.
        recordMap[record.id] = builder

        val bundle = bundleOf().apply {
            putInt("type", builder.noteType)
            putString("callId", builder.defaultName)
            putString("mp3_file", coverImageUri.toString())
            putString("lrc_file", builder.contentUri?.toString())
            putString("audioName", title(record.displayName))
            putLong("audioTime", record.dateModied * 1000)
            putLong("audioDuration", record.duration)
            var did = OpenIdUtils.INSTANCE.duid
            // A blank device id falls back to the uuid from the same helper.
            if (did.isBlank()) {
                DebugUtil.w(TAG, "doStartSummary did is empty")
                did = OpenIdUtils.INSTANCE.uuid
            }
            putString("duid", did)
            putString("fileName", record.displayName)
            putString("filePath", record.data)
            putString("mediaId", record.id.toString())
            putString("md5", builder.remark)
        }

        DebugUtil.i(TAG, "doStartSummary,bundle=$bundle")
        // Read access is granted before performSummary, so the service can open the URIs named in
        // the bundle.
        BaseApplication.getAppContext().grantSummaryUriPermission(builder)
        summaryServiceClient.performSummary(bundle)
    }

    /**
     * 通话录音没有uuid时，从通话记录中查询，查不到则随机生成
     */
    private fun NoteBuilder.getNewCallId(record: Record): String {
        // A record that already has a uuid, or one that is not a call recording, keeps its own
        // uuid; a null result falls back to a random UUID.
        var callId: String? = record.uuid
        if (record.uuid.isNullOrBlank() && noteType == 1) {
            // A null display name is passed as an empty string to the provider query.
            val result = queryCallRecordingUUID(appContext, displayName(record.data) ?: "")
            if (result != null && result.isNotEmpty()) {
                isCallLogUuid = true
            }
            callId = result
        }
        return callId ?: UUID.randomUUID().toString()
    }

    private fun queryCallRecordingUUID(context: Context, displayName: String): String? {
        // Any exception from the provider is logged and gives null; use releases the unstable
        // client after the call.
        return runCatching {
            val result = context.contentResolver
                .acquireUnstableContentProviderClient("com.oplus.contacts.CallRecordingProvider")
                ?.use { client ->
                    client.call("getCalllogUuid", null, bundleOf("recording_path" to displayName))
                }?.getString("calllog_uuid")
            DebugUtil.i("ContactCallRecordUtil", "queryCallRecordingUUID displayName=$displayName, result=$result")
            result
        }.onFailure {
            LogUtil.logException("queryCallRecordingUUID  exception = ", it, "ContactCallRecordUtil")
        }.getOrNull()
    }

    /**
     * 把转写内容和标记整理成lrc文件内容，两者都为空时返回null
     */
    private fun genLrcFileJsonContent(
        type: Int,
        convertContent: List<Sentence>?,
        markList: List<MarkDataBean>?
    ): LrcFileBean? {
        if (convertContent.isNullOrEmpty() && markList.isNullOrEmpty()) {
            DebugUtil.d("SummaryLrcFileUtil", "genLrcFileJsonContent convert and mark is empty")
            return null
        }
        val startTime = System.currentTimeMillis()
        val lrcBean = LrcFileBean()
        lrcBean.type = type
        // The bean's start time is fixed at 0.
        lrcBean.s = 0L
        val picUriList = ArrayList<Uri>()
        // Text marks are always kept; a picture mark whose file gives no URI is dropped from both
        // the flag list and the URI list.
        val markInfo = markList?.let { marks ->
            val textFlagList = ArrayList<FlagInfo>()
            val picFlagList = ArrayList<PicInfo>()
            val uriList = ArrayList<Uri>()
            for (markBean in marks) {
                if (markBean.isPictureType()) {
                    val appFile = FileUtils.getAppFile(markBean.pictureFilePath, false)
                    val uri = FileDealUtil.getUriForFile(appFile)
                    if (uri != null) {
                        picFlagList.add(PicInfo(markBean.timeInMills, markBean.getRealMarkText(), uri.toString()))
                        uriList.add(uri)
                    }
                } else {
                    textFlagList.add(FlagInfo(markBean.timeInMills, markBean.getRealMarkText()))
                }
            }
            Triple(textFlagList, picFlagList, uriList)
        }
        // Working copies, so marks that are assigned to sentences can be removed without changing
        // the full lists stored in the bean.
        var remainTextFlags: CopyOnWriteArrayList<FlagInfo>? = null
        var remainPicFlags: CopyOnWriteArrayList<PicInfo>? = null
        if (markInfo != null) {
            lrcBean.textFlagList = markInfo.first
            lrcBean.picFlagList = markInfo.second
            if (markInfo.first.isNotEmpty()) {
                remainTextFlags = CopyOnWriteArrayList<FlagInfo>().apply { addAll(markInfo.first) }
            }
            if (markInfo.second.isNotEmpty()) {
                remainPicFlags = CopyOnWriteArrayList<PicInfo>().apply { addAll(markInfo.second) }
            }
            picUriList.addAll(markInfo.third)
        }
        if (convertContent != null) {
            // 把落在句子时间范围内的标记挂到该句子上
            for (sentence in convertContent) {
                val sTime = sentence.sTime
                val eTime = sentence.eTime
                val textMarks = ArrayList<FlagInfo>()
                val picMarks = ArrayList<PicInfo>()
                // CopyOnWriteArrayList iterators read a snapshot, so removing from the list inside
                // the loop is allowed. Each mark goes to the first sentence whose inclusive range
                // holds its time: with sentences 0..5000 and 5000..9000, a mark at 5000 goes only
                // to the first. Marks outside every sentence stay only in the bean's top-level
                // lists.
                val textIterator = remainTextFlags?.iterator()
                val picIterator = remainPicFlags?.iterator()
                while (textIterator?.hasNext() == true) {
                    val info = textIterator.next()
                    if (info.s in sTime..eTime) {
                        textMarks.add(info)
                        remainTextFlags?.remove(info)
                    }
                }
                while (picIterator?.hasNext() == true) {
                    val info = picIterator.next()
                    if (info.s in sTime..eTime) {
                        picMarks.add(info)
                        remainPicFlags?.remove(info)
                    }
                }
                // The caller's Sentence objects are changed in place, and each gets a list even
                // when it is empty.
                sentence.textMark = textMarks
                sentence.picMark = picMarks
            }
            lrcBean.convertSentenceList = convertContent as ArrayList<Sentence>
        }
        // These are the picture URIs that grantSummaryUriPermission later grants to the notes app.
        lrcBean.picUriList = picUriList
        DebugUtil.d(
            "SummaryLrcFileUtil",
            "genLrcFileJsonContent, spend time = ${System.currentTimeMillis() - startTime}"
        )
        return lrcBean
    }

    private fun writeLrcJsonContent(filename: String, beanConvertText: String): Uri? {
        // Empty text produces no file and a null URI.
        if (beanConvertText.isEmpty()) {
            DebugUtil.w("SummaryLrcFileUtil", "writeLrcJsonContent beanConvertText.isNullOrEmpty")
            return null
        }
        val startTime = System.currentTimeMillis()
        val file = checkOrCreateFile(lrcFileDir(BaseApplication.getAppContext()), filename)
        if (file == null) {
            DebugUtil.w("SummaryLrcFileUtil", "writeLrcJsonContent file create fail")
            return null
        }
        DebugUtil.d("SummaryLrcFileUtil", "writeLrcJsonContent: $file,beanConvertText=${beanConvertText.length}")
        // A failed write is logged and no URI is returned.
        runCatching {
            // use closes each stream even when a write fails; the return inside onFailure leaves
            // writeLrcJsonContent itself, because the lambda is inline.
            FileOutputStream(file).use { stream ->
                OutputStreamWriter(stream, StandardCharsets.UTF_8).use { writer ->
                    BufferedWriter(writer).use { bufferedWriter ->
                        bufferedWriter.write(beanConvertText)
                        bufferedWriter.flush()
                    }
                }
            }
        }.onFailure {
            DebugUtil.e("SummaryLrcFileUtil", "writeLrcJsonContent error ", it)
            return null
        }
        DebugUtil.d(
            "SummaryLrcFileUtil",
            "writeLrcJsonContent: time: ${System.currentTimeMillis() - startTime}"
        )
        // The caller keeps this URI as the builder's contentUri, which later grants and
        // revocations act on.
        return FileDealUtil.getUriForFile(file)
    }

    /**
     * The lrc files handed to the summary service; a folder the file provider shares.
     */
    private fun lrcFileDir(context: Context): String = File(context.filesDir, "lrc").absolutePath

    /**
     * An existing file is returned as is; otherwise the folder and file are created. Any failure,
     * including createNewFile returning false, gives null.
     */
    private fun checkOrCreateFile(dirPath: String, filename: String): File? {
        runCatching {
            val file = File(dirPath, filename)
            if (file.exists()) {
                return file
            }
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                // mkdir creates only the last folder, which is enough here because the parent is
                // the app's files directory.
                val mkdir = parentFile.mkdir()
                DebugUtil.i("SummaryLrcFileUtil", "parentDir : $parentFile, mkdir suc: $mkdir")
                if (!mkdir) {
                    DebugUtil.w("SummaryLrcFileUtil", "checkOrCreateFile:$parentFile make file path failed!")
                    return null
                }
            }
            if (file.createNewFile()) {
                return file
            }
        }.onFailure {
            LogUtil.logException("checkOrCreateFile error ", it, "SummaryLrcFileUtil")
        }
        return null
    }

    /**
     * 停止摘要
     */
    fun stopSummary(context: Context) {
        // Clearing the connect listener and the state callback after stopping stops further events
        // from reaching this object; runCatching keeps any exception from cancelling the scope
        // from escaping.
        summaryServiceClient.stopSummaryService(context)
        summaryServiceClient.setServiceConnectListener(null)
        summaryServiceClient.setRecordSummaryCallback(null)
        runCatching {
            scope.cancel()
        }
    }

    /**
     * The recording and lrc URIs go to the assistant package, and picture-mark URIs go to the
     * notes app, all read-only.
     */
    private fun Context.grantSummaryUriPermission(builder: NoteBuilder) {
        DebugUtil.d(TAG, "grantSummaryUriPermission")
        builder.coverUri?.let {
            grantUriPermission(
                PACKAGE_NAME_ASSISTANT,
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        builder.contentUri?.let {
            grantUriPermission(
                PACKAGE_NAME_ASSISTANT,
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        builder.uriList?.forEach {
            //图片授权给便签
            grantUriPermission(
                AppUtil.getNotesPackageName(),
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    //撤销录音和图片的授权，并删除lrc文件
    private fun Context.removeUriPermissionAndLrc(builder: NoteBuilder) {
        // Context.revokeUriPermission without a package takes the grant away from every package,
        // so one call covers both receivers.
        LogUtil.verboseConcat("removeUriPermissionAndLrc ", title(builder.address), TAG)
        builder.coverUri?.let {
            revokeUriPermission(
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        builder.uriList?.forEach {
            revokeUriPermission(
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        removeLrcFile(builder)
    }

    //撤销lrc文件的授权并删除文件
    private fun Context.removeLrcFile(builder: NoteBuilder?) {
        LogUtil.verboseConcat("removeLrcFile ", displayName(builder?.address), TAG)
        builder ?: return
        builder.contentUri?.let {
            revokeUriPermission(
                it,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } ?: return
        try {
            // File.delete returns false when the file is already gone; other errors are caught and
            // logged, so cleanup never throws.
            val result = File(lrcFileDir(this), builder.fileName).delete()
            DebugUtil.d(TAG, "removeLrcFile file ${builder.fileName}, result = $result")
        } catch (e: Throwable) {
            LogUtil.logException("removeLrcFile delete lrc error ", e, TAG)
        }
    }
}
