/*
 * Connects the playback conversion screen to the app's own conversion service. It binds the
 * service and registers a callback for the view model's record, then gates a start on network,
 * completion, task limit, size, duration and format checks. It maps the service's progress, status
 * and text results onto the view model, posting convertStatus 2 on start, 3 on text, 4 on errors
 * and 5 on user timeout. A shared per-record start-time map lets the success and failure paths
 * each report elapsed time once. bindConvertService must connect before checkAndStartConvert can
 * reach the service, and unbindConvertService unregisters the callback.
 */
package app.convert.callbacks

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.AsyncTask
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.convert.SubSentenceUtil
import app.mark.sort.ConvertContentItem
import app.playback.convert.PlaybackConvertViewModel
import app.popup.ContentScrollCallback
import com.milelia.cloudkit.tipstatus.TipStatusRunnable
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.databean.ConvertStatus
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.bean.BeanConvertText
import com.renlano.convertservice.convert.ConvertCheckUtils
import com.renlano.convertservice.convert.ConvertServiceUtils
import com.renlano.convertservice.convert.IConvertCallback
import com.renlano.convertservice.convert.NewConvertTextBinder
import com.renlano.convertservice.convert.NewConvertTextService

/**
 * Also a ContentScrollCallback, so a finished scroll starts a conversion attempt; every view model
 * access uses ?., so with a null model the callbacks return early and most steps do nothing.
 */
class ConvertServiceManager(var convertViewModel: PlaybackConvertViewModel?) : ContentScrollCallback {

    /**
     * The start-time map lives in the companion, so every manager instance shares it; an entry is
     * added only when a start succeeds and none exists, and takeConvertDuration removes it.
     */
    companion object{
        private const val TAG = "ConvertServiceManager"

        // convert start time per record id
        val convertStartTimes: HashMap<Long, ConvertContentItem.ConvertFileData> = HashMap()
    }

    /**
     * Kept so unbindConvertService can pass the same connection object that was bound; it is reset
     * to null after unbinding.
     */
    private var serviceConnection: ConvertServiceConnection? = null
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or unbind; while null,
     * checkCanAddNewTask falls back to 0 and no start status is posted.
     */
    var convertService: NewConvertTextService? = null
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by showConvertError from a string resource before each post of tipStatusRunnable.
     */
    var toastText = ""
    /**
     * A single instance built with this manager, reposted for every error.
     */
    private var tipStatusRunnable: TipStatusRunnable? = TipStatusRunnable(
            this@ConvertServiceManager, 9)

    /**
     * The only callback instance: it is handed to each ConvertServiceConnection and is also called
     * directly by checkAndStartConvert, so local size, duration and format failures take the same
     * path as service errors.
     */
    private val convertCallback: IConvertCallback? = object : IConvertCallback {
        // Updates for other records are ignored, and so is convertProgress 0, which keeps the
        // previous progress and plan code even if uploadProgress moved.
        override fun onConvertProgressChanged(recordId: Long, uploadProgress: Int, convertProgress: Int, serverPlanCode: Int) {
            DebugUtil.i(TAG, """
                    onConvertProgressChanged mediaId = $recordId
                    uploadProgress = $uploadProgress
                    convertProgress = $convertProgress
                     serverPlanCode = $serverPlanCode
                    """)

            if (convertViewModel?.recordId == recordId
                    && convertProgress > 0) {
                convertViewModel?.propressCode = serverPlanCode
                convertViewModel?.convertProgress = convertProgress
            }
        }

        // Returns early for other records. Several exception codes appear in both when blocks, but
        // a match in the first block returns, so the failure message is recorded only once.
        override fun onConvertStatusChange(recordId: Long, convertStatus: ConvertStatus,
                                           errorCode: Int, errorMessage: String) {
            if (convertViewModel?.recordId != recordId) {
                return
            }

            DebugUtil.i(TAG, "<<< onConvertStatusChange errorCode = $errorCode convertStatus = $convertStatus")
            // upload status first; unhandled codes fall through to the convert status
            when (convertStatus.uploadStatus) {
                ConvertStatus.UPLOAD_STATUS_UPLOAD_FAIL, ConvertStatus.EXCEPTION, ConvertStatus.ENCRYPT_EXCEPTION, ConvertStatus.JSONPARSE_EXCEPTION -> {
                    showConvertError(recordId, R.string.convert_text_error)
                    ConvertStaticsUtil.addConvertFailedMessage(convertStatus.uploadStatus,
                            convertStatus.convertStatus, errorMessage)
                    return
                }
                // This branch does not return, so the convert status is still examined. If that is
                // an abort code, showConvertError runs a second time, with no duration left
                // because the first call removed the start time.
                ConvertStatus.UPLOAD_STATUS_UPLOAD_ABORT_SUC -> {
                    showConvertError(recordId, R.string.convert_text_stopped)
                }
                ConvertStatus.UPLOAD_STATUS_NO_NETWORK, ConvertStatus.NETWORKERROR_EXCEPTION -> {
                    showConvertError(recordId, R.string.network_disconnect)
                    ConvertStaticsUtil.addConvertFailedMessage(convertStatus.uploadStatus,
                            convertStatus.convertStatus, errorMessage)
                    return
                }
                // Format, duration, size and damaged-file rejections only show the error; unlike
                // the failure and network branches, they record no failure message.
                ConvertStatus.UPLOAD_STATUS_UNSUPPORTED_FILE_FORMAT -> {
                    showConvertError(recordId, R.string.convert_error_format)
                    return
                }
                ConvertStatus.UPLOAD_STATUS_UNSUPPORTED_FILE_DURATION -> {
                    showConvertError(recordId, R.string.convert_error_duration_long)
                    return
                }
                ConvertStatus.UPLOAD_STATUS_UNSUPPORTED_FILE_SIZE -> {
                    showConvertError(recordId, R.string.convert_error_size_long)
                    return
                }
                ConvertStatus.UPLOAD_STATUS_UNSUPPORTED_FILE_DURATION_ZERO -> {
                    showConvertError(recordId, R.string.convert_error_damage_file)
                    return
                }
                ConvertStatus.UPLOAD_STATUS_EXCEPTION -> {
                    showConvertError(recordId, R.string.convert_text_error)
                    return
                }
                ConvertStatus.USERTIMEOUT_EXCEPTION -> {
                    // keep the service's message and report it through status 5
                    convertViewModel?.errorMessage = errorMessage
                    convertViewModel?.convertStatus?.postValue(5)
                    // Taking the duration removes the start time, so any later error for this
                    // record reports no duration.
                    val consumedTime = takeConvertDuration(recordId)
                    if (consumedTime > 0) {
                        ConvertStaticsUtil.addConvertFailDuration(consumedTime)
                    }
                    ConvertStaticsUtil.addConvertFailedMessage(convertStatus.uploadStatus,
                            convertStatus.convertStatus, errorMessage)
                    return
                }
            }
            // Reached only when the upload status matched none of the returning branches above.
            when (convertStatus.convertStatus) {
                ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, ConvertStatus.CONVERT_STATUS_QUERY_TASK_TIMEOUT, ConvertStatus.CONVERT_STATUS_QUERY_FAIL, ConvertStatus.EXCEPTION, ConvertStatus.ENCRYPT_EXCEPTION, ConvertStatus.JSONPARSE_EXCEPTION -> {
                    showConvertError(recordId, R.string.convert_text_error)
                    ConvertStaticsUtil.addConvertFailedMessage(convertStatus.uploadStatus,
                            convertStatus.convertStatus, errorMessage)
                }
                ConvertStatus.CONVERT_STATUS_NO_NETWORK, ConvertStatus.NETWORKERROR_EXCEPTION -> {
                    showConvertError(recordId, R.string.network_disconnect)
                    ConvertStaticsUtil.addConvertFailedMessage(convertStatus.uploadStatus,
                            convertStatus.convertStatus, errorMessage)
                }
                // Successful and failed aborts both map to the stopped message, and neither
                // records a failure message.
                ConvertStatus.CONVERT_STATUS_ABORTTASK_SUC, ConvertStatus.CONVERT_STATUS_ABORTTASK_FAIL -> {
                    showConvertError(recordId, R.string.convert_text_stopped)
                }
            }
        }

        // Builds a ConvertContentItem from each sub item, then publishes keywords, contents and
        // status 3. Items with empty recgText are skipped, so the list can be shorter than
        // sublist, and a null sublist gives an empty list.
        override fun onConvertTextReceived(recordId: Long, convertTextResult: BeanConvertText,
                                           enableSpeakerRole: Boolean) {
            DebugUtil.i(TAG, "<<< onConvertTextReceived")
            if (convertViewModel?.recordId != recordId) {
                return
            }

            //convertContents,显示内容使用
            val subList: List<BeanConvertText.SubItem>? = convertTextResult.sublist
            val mItems = mutableListOf<ConvertContentItem>()
            subList?.forEach {
                if (TextUtils.isEmpty(it.recgText)) {
                    return@forEach
                }
                val item = ConvertContentItem().apply {
                    // Both times are multiplied by 1000 and truncated toward zero, so 2.5 becomes
                    // 2500.
                    startTime = (it.beginTime.toFloat() * 1000).toLong()
                    endTime = (it.endTime.toFloat() * 1000).toLong()
                    textContent = it.recgText
                    roleId = it.roleId
                    roleName = ConvertServiceUtils.genRoleNameByRoleId(it.roleId)
                    val rawText = it.rawText
                    // every other character of the raw text is a word
                    textWithWords = if (rawText.isNullOrEmpty()) null else {
                        val words = ArrayList<String>()
                        // Keeps only the characters at even indices: "a b c" yields a, b and c,
                        // and a one-character string yields one word.
                        for (i in rawText.indices) {
                            if (i % 2 == 0) {
                                words.add(rawText[i].toString())
                            }
                        }
                        words
                    }
                    val timestamp = it.timestamp
                    var wordTimeStamps: ArrayList<String>? = null
                    if (!timestamp.isNullOrEmpty()) {
                        // Splitting on single spaces leaves empty pieces wherever spaces repeat,
                        // and the filter drops them. "10 20  30" gives 10, 20 and 30, while a
                        // string of only spaces leaves the timestamps null.
                        val stamps = timestamp.split(" ").filter { stamp -> stamp != "" }
                        if (stamps.isNotEmpty()) {
                            wordTimeStamps = ArrayList(stamps)
                        }
                    }
                    textWithWordsTimeStamp = wordTimeStamps
                    // The item is handed over only after all the fields above are assigned.
                    SubSentenceUtil.genListSubSentence(this)
                }.also {
                    DebugUtil.i("=======>ConvertToUtils", "toConvertContentItem=>$it")
                }
                mItems.add(item)
            }

            // Read before the view model is updated; a null result skips only the speaker count.
            val recordBean = ConvertDbUtil.selectByRecordId(recordId)
            convertViewModel?.apply {
                // A null keyword list posts an empty list rather than leaving the old keywords in
                // place.
                keyWords.postValue(convertTextResult.keyWord?.map { word -> word.name } ?: emptyList())
                // Assigned directly while the other fields use postValue, so the contents are
                // already in place when the posted status 3 is delivered.
                convertContents = mItems
                convertStatus.postValue(3)

                // The success duration is reported even when no start time was stored, in which
                // case it is 0.
                ConvertStaticsUtil.addConvertSuccessDuration(takeConvertDuration(recordId))
                // Speaker roles are enabled only when the feature check passes; otherwise false is
                // posted, whatever the service sent.
                if (OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
                    isSpeakerRoleEnabled.postValue(enableSpeakerRole)
                } else {
                    isSpeakerRoleEnabled.postValue(false)
                }

                recordBean?.let { speakerRoleNumber.postValue(it.getSpeakerRoleOriginalNumber()) }
            }
        }
    }

    /**
     * Posts status 4 and records the failure duration only when a start time existed. toastText
     * is set before the runnable is posted. Removing the runnable first leaves at most one pending
     * run for back-to-back errors.
     */
    fun showConvertError(recordId: Long, msgId: Int) {
        convertViewModel?.convertStatus?.postValue(4)
        val consumedTime: Long = takeConvertDuration(recordId)
        if (consumedTime > 0) {
            ConvertStaticsUtil.addConvertFailDuration(consumedTime)
        }
        toastText = BaseApplication.getAppContext().getString(msgId) ?: ""
        // With no runnable the toast is skipped, but the status and duration are still handled.
        tipStatusRunnable?.let {
            mainHandler.removeCallbacks(it)
            mainHandler.post(it)
        }
    }

    /**
     * All checks in checkAndStartConvert run again on every finished scroll.
     */
    override fun onScrollFinished() {
        DebugUtil.i(TAG, "onLoadCurrentConvert callback")
        checkAndStartConvert()
    }

    /**
     * Returns the milliseconds since the stored start on the elapsedRealtime clock and removes the
     * entry, so only the first caller per start gets a non-zero value. For example, a start at
     * 10000 read at 13500 gives 3500, and a second call gives 0.
     */
    fun takeConvertDuration(recordId: Long): Long {
        var timeLength: Long = 0
        val fileData: ConvertContentItem.ConvertFileData? = convertStartTimes.get(recordId)
        if (fileData != null) {
            timeLength = SystemClock.elapsedRealtime() - fileData.startTime
            convertStartTimes.remove(recordId)
        }
        return timeLength
    }

    /**
     * Binds this app's conversion service; the callback for the record on screen is registered
     * once it connects.
     */
    fun bindConvertService(context: AppCompatActivity?) {
        // The connection keeps the record id from bind time, or -1 when there is no view model,
        // and registers the callback under that id.
        context ?: return
        val connection = ConvertServiceConnection(convertCallback, convertViewModel?.recordId ?: -1L)
        serviceConnection = connection
        val intent = Intent(context, NewConvertTextService::class.java)
        intent.setPackage(context.packageName)
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Started rather than only bound, so by Android's started-service rules the service can
     * outlive unbindConvertService.
     */
    fun startConvertService(context: AppCompatActivity?) {
        val intent = Intent(context, NewConvertTextService::class.java)
        // 保证启动的是自己的服务
        intent.setPackage(context?.packageName)
        context?.startService(intent)
    }

    /**
     * Checks run in order: network, already converted, service task limit, then file size,
     * duration and format. The first failure ends the chain and is reported by a toast or through
     * convertCallback. A null fileSize, duration or fileFormat skips its check rather than failing
     * it.
     */
    fun checkAndStartConvert() {
        val context = BaseApplication.getAppContext()
        val networkInvalid = NetworkUtils.isNetworkInvalid(context)
        var convertAble = false
        if (networkInvalid) {
            ToastManager.showShortToast(context, R.string.network_disconnect)
        } else {
            val recordIdFromActivity = convertViewModel?.recordId ?: -1L

            if (ConvertDbUtil.checkAlreadyConvertComplete(recordIdFromActivity)) {
                ToastManager.showShortToast(context, R.string.transfer_finished)
            } else {
                // Only the value 2 blocks the start here; a missing service gives 0 and the checks
                // continue.
                val canAddNewTask = convertService?.checkCanAddNewTask(recordIdFromActivity) ?: 0

                DebugUtil.i(TAG, "checkCanConvert, recordIdFromActivity: $recordIdFromActivity,canAddNewTask: $canAddNewTask")

                if (canAddNewTask == 2) {
                    ToastManager.showShortToast(context, R.string.convert_recordings_exceeds_upper_limit_v2)
                } else {
                    convertAble = true

                    convertViewModel?.fileSize?.let {
                        val fileSize = it.toLong()
                        when {
                            !ConvertCheckUtils.isFileSizeMinMet(fileSize) -> {
                                // 太小了
                                convertAble = false
                                // Routed through convertCallback, so the upload status given here
                                // selects the message in onConvertStatusChange, and the record id
                                // must still match the view model's.
                                convertCallback?.onConvertStatusChange(recordIdFromActivity,
                                        ConvertStatus(5000, 2000), 400003)
                            }
                            !ConvertCheckUtils.isFileSizeMaxMet(fileSize) -> {
                                convertAble = false
                                convertCallback?.onConvertStatusChange(recordIdFromActivity,
                                        ConvertStatus(5003, 2000), 400003)
                            }
                        }
                    }

                    //文件大小检查通过再进行下一步
                    if (convertAble) {
                        convertViewModel?.duration?.let {
                            val mFileDuration = it.toLong()
                            when {
                                !ConvertCheckUtils.isFileDurationMinMet(mFileDuration) -> {
                                    convertAble = false
                                    DebugUtil.w(TAG, "mFileDuration <= 0!")
                                    convertCallback?.onConvertStatusChange(recordIdFromActivity,
                                            ConvertStatus(5005, 2000), 400004)
                                }
                                //时长超出
                                !ConvertCheckUtils.isFileDurationMaxMet(mFileDuration) -> {
                                    convertAble = false
                                    convertCallback?.onConvertStatusChange(recordIdFromActivity,
                                            ConvertStatus(5002, 2000), 400004)
                                }
                            }
                        }
                    }
                    // Format is checked only after size and duration pass; a null format leaves
                    // convertAble true.
                    if (convertAble) {
                        convertViewModel?.fileFormat?.let {
                            convertAble = ConvertCheckUtils.isFileFormatMet(it)
                            // 文件格式不支持
                            if (!convertAble) {
                                convertCallback?.onConvertStatusChange(recordIdFromActivity,
                                        ConvertStatus(5001, 2000), 400002)
                            }
                        }
                    }
                }
            }
        }
        // The start event is recorded whenever the checks passed, even if the service is missing
        // or did not start. The start time is stored only when none exists, so a resume keeps the
        // first start time.
        if (convertAble) {
            // 开始转写
            val startOrResumeConvert = convertService?.startOrResumeConvert(convertViewModel?.recordId
                    ?: -1L)
            DebugUtil.i(TAG, "startConvert result = $startOrResumeConvert")
            if (startOrResumeConvert == true) {
                val recordId = convertViewModel?.recordId
                if (recordId != null && convertStartTimes[recordId] == null) {
                    convertStartTimes[recordId] = ConvertContentItem.ConvertFileData(recordId,
                            SystemClock.elapsedRealtime())
                }
                convertViewModel?.convertStatus?.postValue(2)
            }
            ConvertStaticsUtil.addConvertStartEvent()
        }
    }

    /**
     * With a null context the connection is kept, but the callback is still unregistered under the
     * view model's current record id, and convertService is cleared.
     */
    fun unbindConvertService(context: AppCompatActivity?) {
        if (context != null) {
            if (serviceConnection != null) {
                DebugUtil.i(TAG, "unbindConvertService! ")
                context.unbindService(serviceConnection!!)
            }
            serviceConnection = null
        }

        convertService?.unregisterCallback(convertViewModel?.recordId ?: -1L)
        convertService = null
    }

    /**
     * An inner class so it can set the manager's convertService. It holds its own callback and
     * record id, registering on connect and dropping both on disconnect.
     */
    inner class ConvertServiceConnection(private var callback: IConvertCallback?,
                                         private val recordId: Long) : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName) {
            DebugUtil.i(TAG, "onServiceDisconnected ")
            /** 设置回调接口为空 */
            convertService?.unregisterCallback(recordId)
            convertService = null
            // With the callback nulled, a later reconnect through this same connection registers
            // nothing.
            callback = null
        }

        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            DebugUtil.i(TAG, "onServiceConnected")
            // A binder of any other type yields null, and the method returns without registering.
            convertService = (service as? NewConvertTextBinder)?.newConvertTextService

            if (convertService == null) {
                DebugUtil.e(TAG, "onServiceConnected, ConvertTextService from binder is null, return")
                return
            }
            /** 注册属于自己的回调接口 */
            callback?.let { convertService?.registerCallback(recordId, it) }

            DebugUtil.i(TAG, "onServiceConnected IBinder: $service, cts: $convertService, registerCallback ")
            // Status 3 means the text was already received, so the task check is skipped;
            // otherwise CheckConvertTask runs on the shared thread pool.
            val isAlreadyConvert = 3 == convertViewModel?.convertStatus?.value
            if (!isAlreadyConvert) {
                convertViewModel?.CheckConvertTask()?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }

    }

}
