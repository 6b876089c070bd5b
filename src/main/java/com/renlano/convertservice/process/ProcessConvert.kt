/*
 * Runs the transcription step for one recording that has already been uploaded. It checks the
 * upload status, reads the duration from the media store, and creates a server task unless the
 * record already has a taskId. It then polls that task once per second until it finishes, fails,
 * times out or is cancelled. Every status change goes through setStatus, which updates the record
 * field, the database row and the callback together, and queryTask reads that field back to steer
 * its loop. cancel() only sets a volatile flag, which process and the polling loop read.
 */
package com.renlano.convertservice.process

import android.accounts.NetworkErrorException
import android.os.Handler
import android.os.Looper
import app.bridge.BrowseFileGateway
import com.google.gson.JsonParseException
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.ConvertStatus
import com.renlano.common.databean.KeyWord
import com.renlano.common.databean.Record
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.bean.BeanConvert
import com.renlano.convertservice.bean.BeanConvertText
import com.renlano.convertservice.convert.IConvertCallback
import com.renlano.convertservice.convert.NewConvertResultUtil
import com.renlano.convertservice.okhttphelper.OkhttpHelperImpl
import com.renlano.convertservice.security.EncryptException
import java.io.File
import java.io.IOException
import kotlin.math.ceil

class ProcessConvert(
    override val nextProcess: IBackgroundProcess?,
    override var convertCallback: IConvertCallback?
) : IBackgroundProcess {

    private val mOkhttpHelper = OkhttpHelperImpl()
    /**
     * Recording length in whole seconds, set at the start of process. It is sent with addTask and
     * queryTask and sizes the poll limit in genTimeOutLimit, so it must be set before either call.
     */
    var duration = 0L

    /**
     * Volatile so that a cancel() from another thread is seen by the polling loop; nothing here
     * resets it, so a cancelled instance stays aborted.
     */
    @Volatile
    var mIsAbort = false

    /**
     * Returns false on any failure, after the failing helper has already recorded status and
     * error. Returns true on success, on abort before any server call, and on abort after the
     * server task was stopped.
     */
    override fun process(req: ConvertRecord): Boolean {
        if (!entryConvertStatus(req)) {  //录音未成功上传到服务器
            setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, Code.UPLOADSTATUS_ISNOT_SUC, "uploadStatus not success")
            deleteDirtyData(req)
            return false
        }
        // An abort before any request needs no server call, so it is reported as ABORTTASK_SUC
        // directly.
        if (mIsAbort) {
            setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_SUC)
            DebugUtil.e(TAG, " abort when entry process convert!")
            return true
        }
        // For example, 61,200 ms becomes 62 seconds; a missing media record or a read error gives
        // 0, which is rejected below.
        duration = getRecordDuration(req)
        if (duration <= 0) {
            DebugUtil.e(TAG, " duration wrong!")
            setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, Code.DURATION_WRONG, "duration<=0,duration=$duration")
            deleteDirtyData(req)
            return false
        }
        // A record that kept a taskId from an earlier run resumes polling that task instead of
        // creating a new one.
        if (isNeedAddTask(req)) {
            if (!addTask(req)) {
                DebugUtil.e(TAG, "addTask fail")
                return false
            }
        } else {
            DebugUtil.i(TAG, "No need add task,req.taskId = ${req.taskId}")
        }
        val queryStatus: QueryStatus = queryTask(req)
        when (queryStatus) {
            QueryStatus.QUERY_SUC -> {
                //查询成功，正常结束
            }
            QueryStatus.QUERY_FAIL -> {
                DebugUtil.e(TAG, "queryTask fail")
                return false
            }
            // QUERY_ABORT comes only from the poll loop ending because mIsAbort was set, so the
            // server task is cancelled here.
            QueryStatus.QUERY_ABORT -> {
                val isAbortTaskSuc: Boolean = abortTask(req)
                DebugUtil.d(TAG, "isAbortTaskSuc $isAbortTaskSuc")
                if (!isAbortTaskSuc) {
                    DebugUtil.e(TAG, "abortTask fail")
                    return false
                }
            }
        }
        return true
    }

    /**
     * Passed to addTask as the speaker count; the value is fixed here.
     */
    private fun getRoleNum(): Int {  //设置说话人数
        return 0
    }

    /**
     * Passed to addTask as the speaker-separation switch; the value is fixed here.
     */
    private fun getRoleTypeOn(): Int { //设置是否区分不同说话人
        return 1
    }

    private fun isNeedAddTask(record: ConvertRecord): Boolean {
        return record.taskId.isNullOrBlank()
    }

    /**
     * Any null body, non-200 code or thrown exception ends as ABORTTASK_FAIL with DATA_ABORTTASK.
     * On success the stored taskId is cleared, so a later run adds a fresh task.
     */
    private fun abortTask(req: ConvertRecord): Boolean {
        DebugUtil.i(TAG, "===========  abortTask")
        if (req.taskId.isNullOrEmpty()) {
            DebugUtil.e(TAG, "AbortTask, convertTaskId is null!")
            setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_FAIL, Code.CONVERT_TASKID_IS_NULL)
            return false
        }
        try {
            // A null onlyId makes the !! throw inside the try, which ends in the same failure
            // branch below.
            val res = mOkhttpHelper.abortTask(req.onlyId!!, req.taskId!!)
            val data: BeanConvert? = res.httpData
            return if (data == null) {
                DebugUtil.e(TAG, "HTTP_ABORTTASK!--abortResult.data = null")
                setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_FAIL, Code.DATA_ABORTTASK)
                false
            } else {
                if (data.code == Code.TASKCODE_200) {
                    setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_SUC)   //流程：已请求服务侧中断转写
                    ConvertDbUtil.updateTaskIdByRecordId(req.recordId, "")
                    DebugUtil.e(TAG, "aborTask True!")
                    true
                } else {
                    setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_FAIL, Code.DATA_ABORTTASK)
                    false
                }
            }
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, "ABORTTASK Exception $e")
            setStatus(req, ConvertStatus.CONVERT_STATUS_ABORTTASK_FAIL, Code.DATA_ABORTTASK)
            return false
        }
    }

    /**
     * Validates the record, then asks the server for a task. The returned taskID and plan code are
     * saved before ADD_TASK_SUC is reported. Exceptions go to handleException, which picks the
     * status by exception type.
     */
    private fun addTask(req: ConvertRecord): Boolean {
        DebugUtil.i(TAG, "=====  AddTask")
        if (checkIsDirtyDataAddTask(req)) {
            DebugUtil.e(TAG, "objectURL is null!")
            deleteDirtyData(req)
            setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, Code.OBJECTURL_IS_NULL, "addTask isDirtyData")
            return false
        }
        try {
            // Uses the duration field set in process; speaker settings come from getRoleTypeOn and
            // getRoleNum.
            val res = mOkhttpHelper.addTask(
                req.onlyId!!,
                req.uploadAllUrl!!,
                "0",
                true,
                duration,
                false,
                getRoleTypeOn(),
                getRoleNum()
            )
            val addTaskData: BeanConvert? = res.httpData
            if (addTaskData == null) {
                DebugUtil.e(TAG, "DATA_ADDTASK!")
                setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, Code.DATA_ADDTASK, "httpData is null, ${res.httpMessage}")
                return false
            }
            if (addTaskData.data?.taskID.isNullOrEmpty()) {
                DebugUtil.e(TAG, "taskID is null!")
                setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_FAIL, Code.DATA_ADDTASK, "data?.taskID is null")
                return false
            }

            // The taskId must be on the record before queryTask runs, because its dirty-data check
            // rejects an empty taskId.
            req.taskId = addTaskData.data?.taskID
            val updateCount = ConvertDbUtil.updateConvertTaskId(req.recordId, req.taskId)
            DebugUtil.i(TAG, "req.taskId = ${req.taskId}, updateCount:$updateCount")
            // The plan code is stored both on this recording's row and as a setting that is not
            // tied to a recording.
            val serverPlanCode = addTaskData.serverPlanCode
            ConvertDbUtil.updateServerPlanCode(req.recordId, serverPlanCode)
            ConvertDbUtil.setConvertServicePlanCode(serverPlanCode)

            setStatus(req, ConvertStatus.CONVERT_STATUS_ADD_TASK_SUC)
            return true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "HTTP_ADDTASK!2")
            handleException(req, e)
        }
        return false
    }

    /**
     * True means the record cannot be sent: it is null, or onlyId or uploadAllUrl is empty.
     */
    private fun checkIsDirtyDataAddTask(record: ConvertRecord?): Boolean {
        if (record == null) return true
        if (record.onlyId.isNullOrEmpty()) return true
        if (record.uploadAllUrl.isNullOrEmpty()) return true
        return false
    }

    /**
     * Same check as for addTask, but requiring taskId instead of uploadAllUrl.
     */
    private fun checkIsDirtyDataQueryTask(record: ConvertRecord?): Boolean {
        if (record == null) return true
        if (record.onlyId.isNullOrEmpty()) return true
        if (record.taskId.isNullOrEmpty()) return true
        return false
    }

    /**
     * Each reply goes through handleQueryResult, which sets req.convertStatus. The loop then reads
     * that field: QUERY_SUC returns success, QUERY_TASK counts another pass, and QUERY_FAIL stops.
     * A null body or any exception, including one thrown inside handleQueryResult, also ends as
     * QUERY_FAIL.
     */
    private fun queryTask(req: ConvertRecord): QueryStatus {
        setStatus(req, ConvertStatus.CONVERT_STATUS_QUERY_TASK)
        if (checkIsDirtyDataQueryTask(req)) {
            deleteDirtyData(req)
            setStatus(req, ConvertStatus.CONVERT_STATUS_QUERY_FAIL, Code.CONVERT_TASKID_IS_NULL, "queryTask isDirtyData")
            return QueryStatus.QUERY_FAIL
        }
        // For a 30-second recording the limit is 60, and for 300 seconds it is 300. Because
        // queryTimes starts at 1, at most limit−1 requests are sent, one second apart.
        val timeOutLimit = genTimeOutLimit()
        DebugUtil.i(
            TAG, "queryTask  in: req.onlyId: ${req.onlyId}!!, req.taskId:  ${req.taskId}"
        )
        var queryTimes = 1

        // Cancellation is only checked between passes, so an abort waits for the current sleep and
        // request to finish.
        while (!mIsAbort) {
            if (queryTimes >= timeOutLimit) {
                DebugUtil.e(TAG, "CONVERT_STATUS_QUERY_TASK_TIMEOUT!")
                setStatus(
                    req,
                    ConvertStatus.CONVERT_STATUS_QUERY_TASK_TIMEOUT,
                    Code.QUERYTASK_TIMEOUT,
                    "queryTask timeOutLimit times=$queryTimes, limit=$timeOutLimit"
                )
                return QueryStatus.QUERY_FAIL
            }
            try {
                // The sleep comes before the request, so even the first query waits a second. An
                // interrupt lands in the catch and fails the query.
                Thread.sleep(1000)

                val res = mOkhttpHelper.queryTask(req.onlyId!!, req.taskId!!, duration, 0)
                val queryData = res.httpData

                if (queryData == null) {
                    DebugUtil.e(TAG, "DATA_QUREYTASK!")
                    setStatus(
                        req,
                        ConvertStatus.CONVERT_STATUS_QUERY_FAIL,
                        Code.DATA_QUERYTASK,
                        "httpData is null," + res.httpMessage
                    )
                    return QueryStatus.QUERY_FAIL
                }
                handleQueryResult(req, queryData)
                when (req.convertStatus) {
                    ConvertStatus.CONVERT_STATUS_QUERY_SUC -> return QueryStatus.QUERY_SUC
                    ConvertStatus.CONVERT_STATUS_QUERY_TASK -> queryTimes++
                    ConvertStatus.CONVERT_STATUS_QUERY_FAIL -> return QueryStatus.QUERY_FAIL
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "queryTask Exception!")
                handleException(req, e)
                return QueryStatus.QUERY_FAIL
            }
        }
        return QueryStatus.QUERY_ABORT
    }

    private fun entryConvertStatus(record: ConvertRecord): Boolean {
        // Moves the status to INIT only when the upload succeeded; otherwise process reports an
        // add-task failure and deletes the row.
        if (record.uploadStatus == ConvertStatus.UPLOAD_STATUS_UPLOAD_SUC) {
            setStatus(record, ConvertStatus.CONVERT_STATUS_INIT)
            return true
        }
        return false
    }

    /**
     * 将识别文本及各子项文本中的 / 替换为空格
     */
    private fun handleText(beanConvertText: BeanConvertText) {
        // Mutates the bean in place, so the text file written later and the callback both receive
        // the replaced text.
        beanConvertText.recogText = beanConvertText.recogText.replace("/", " ")
        if (beanConvertText.sublist != null) {
            for (sublistItem in beanConvertText.sublist) {
                sublistItem.recgText = sublistItem.recgText.replace("/", " ")
            }
        }
    }

    @SuppressWarnings("LongMethod")
    @Throws(IOException::class)
    private fun handleQueryResult(req: ConvertRecord, beanConvert: BeanConvert) {
        val resCode: Int = beanConvert.code
        val data: BeanConvertText = beanConvert.data
        // A null showSwitch counts as false.
        val showSwith: Boolean = beanConvert.showSwitch == true
        DebugUtil.i(TAG, "handleQueryResult in ! retcode:" + resCode + ", showSwith: " + showSwith)

        when (resCode) {
            Code.TASKCODE_200 -> {//获取结果成功，更新数据库，并置状态为SUCCESS
                if (showSwith) {
                    ConvertDbUtil.updateCanShowSpeakerRole(req.recordId, 1)
                }
                // The file path and complete flag are stored in the database before the file
                // itself is written.
                req.convertTextfilePath = genTextfilePath(req)
                req.completeStatus = 1
                handleText(data)
                ConvertDbUtil.updateCompleteAndFilePathByRecordId(
                    req.recordId,
                    req.convertTextfilePath
                )
                ConvertDbUtil.updateSpeakerRoleOriginalNumber(
                    req.recordId,
                    getSpeakerRoleNumber(data)
                )
                // A null keyword list becomes empty, and handleKeyWords then returns without
                // writing.
                handleKeyWords(req.recordId, data.keyWord.orEmpty())
                setStatus(req, ConvertStatus.CONVERT_STATUS_QUERY_SUC)
                // The file is written after QUERY_SUC is set. If writing throws, queryTask's catch
                // replaces the status through handleException and returns QUERY_FAIL.
                NewConvertResultUtil.reWriteConvertFile(
                    BaseApplication.getAppContext(),
                    genTextfileName(req),
                    data
                )
                convertCallback?.onConvertTextReceived(req.recordId, data, showSwith)
                toastCompletedConvert(req)
                // The file gateway is notified only when the result has segments.
                if (!data.sublist.isNullOrEmpty()) {
                    BrowseFileGateway.onFileUpdateSuccess(req.recordId, null)
                }
            }

            Code.TASKCODE_2001, Code.TASKCODE_2002 -> { // 转写进行中，回调进度
                setStatus(req, ConvertStatus.CONVERT_STATUS_QUERY_TASK)

                DebugUtil.e(TAG, beanConvert.data?.process)
                // An empty progress string skips the callback but keeps polling, because the
                // status was already set to QUERY_TASK.
                if (beanConvert.data?.process.isNullOrEmpty()) {
                    return
                }
                // Progress is reported out of 100. A non-numeric process string makes toInt throw,
                // which queryTask catches and ends as EXCEPTION.
                convertCallback?.onConvertProgressChanged(
                    req.recordId,
                    100,
                    beanConvert.data.process!!.toInt(),
                    beanConvert.serverPlanCode
                )
            }

            else -> {
                DebugUtil.e(TAG, "DATA_QUERYTASK FAIL==> retCode:$resCode  retMsg:${beanConvert.msg}")
                deleteDirtyData(req)
                setStatus(req, ConvertStatus.CONVERT_STATUS_QUERY_FAIL, resCode, "handleQueryResult fail ${beanConvert.msg}")
            }
        }
    }

    private fun deleteDirtyData(req: ConvertRecord) {
        DebugUtil.e(TAG, "deleteDirtyData")
        // Called on invalid input, encryption or JSON errors, unknown server codes, and a failed
        // upload or duration check.
        ConvertDbUtil.deleteByRecordId(req.recordId)
    }

    private fun handleKeyWords(recordId: Long, keyWords: List<KeyWord>) {
        DebugUtil.d(TAG, "handleKeyWords recordId:$recordId")
        // An empty list means nothing is stored for this recording.
        if (keyWords.isEmpty()) {
            DebugUtil.d(TAG, "handleKeyWords keyWord is empty")
            return
        }
        KeyWordDbUtils.addKeyWords(keyWords, recordId)
    }

    private fun genTimeOutLimit(): Int {
        // Allows one pass per second of audio, but never fewer than 60.
        val timeOutLimit = Integer.max(60, duration.toInt())
        DebugUtil.i(TAG, "===>genTimeOutLimit: $timeOutLimit")
        return timeOutLimit
    }

    private fun getRecordDuration(req: ConvertRecord): Long {
        // Any failure is logged and yields 0, which process treats as an invalid duration.
        var duration: Long = 0
        try {
            val record: Record? = MediaDBUtils.getRecordFromMediaByUriId(
                MediaDBUtils.genUri(
                    req.recordId
                )
            )
            if (record != null) {
                /**
                 * Milliseconds are rounded up to whole seconds, so 1,001 ms becomes 2.
                 */
                duration = ceil(record.duration / 1000.toDouble()).toLong()
            }
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, e.toString())
        } finally {
            DebugUtil.i(TAG, "duration: $duration")
        }
        DebugUtil.i(TAG, "===>genTimeOutLimit, duration:$duration")
        return duration
    }

    private fun genTextfileName(record: ConvertRecord): String {
        // Looks up the media record again for its display name, with no catch here, so exceptions
        // reach the caller.
        val displayName = MediaDBUtils.getRecordFromMediaByUriId(
            MediaDBUtils.genUri(
                record.recordId
            )
        ).displayName
        val fileName = NewConvertResultUtil.genFileName(record.recordId, displayName)
        DebugUtil.i(TAG, "fileName = $fileName")
        return fileName
    }

    private fun genTextfilePath(record: ConvertRecord): String {
        val content = BaseApplication.getAppContext()
        // Path is the app's convert save directory, a separator, then the generated file name.
        val path = NewConvertResultUtil.getConvertSavePath(content) + File.separator + genTextfileName(
            record
        )
        DebugUtil.i(TAG, "genTextfilePath = $path")
        return path
    }

    /**
     * Encryption and JSON parse errors also delete the row; network and other errors keep it. No
     * caller here overrides errorCode.
     */
    private fun handleException(record: ConvertRecord, e: Exception, errorCode: Int = Code.EXCEPTION) {
        DebugUtil.e(TAG, "e:$e")
        when (e) {
            is EncryptException -> {
                setStatus(record, ConvertStatus.ENCRYPT_EXCEPTION, errorCode, "e:$e")
                deleteDirtyData(record)
            }
            is JsonParseException -> {
                setStatus(record, ConvertStatus.JSONPARSE_EXCEPTION, errorCode, "e:$e")
                deleteDirtyData(record)
            }
            is NetworkErrorException -> {
                setStatus(record, ConvertStatus.NETWORKERROR_EXCEPTION, errorCode, "e:$e")
            }
            else -> {
                setStatus(record, ConvertStatus.EXCEPTION, errorCode, "e:$e")
            }
        }
    }

    /**
     * The only place a status changes. The record field is what queryTask reads; the database and
     * callback receive the same value. The callback's status always pairs UPLOAD_STATUS_UPLOAD_SUC
     * with the new convert status.
     */
    private fun setStatus(
        record: ConvertRecord,
        convertStatus: Int,
        error: Int = Code.NORMAL,
        message: String = ""
    ) {
        DebugUtil.i(
            TAG, "req.recordId = ${record.recordId}, status = $convertStatus, error = $error "
        )
        record.convertStatus = convertStatus
        ConvertDbUtil.updateConvertStatusOnConvert(record.recordId, convertStatus)
        convertCallback?.onConvertStatusChange(
            record.recordId,
            ConvertStatus(ConvertStatus.UPLOAD_STATUS_UPLOAD_SUC, convertStatus),
            error,
            message
        )
    }

    /**
     * 统计不同说话人角色的数量，没有子项时返回0
     */
    private fun getSpeakerRoleNumber(data: BeanConvertText): Int {
        var roleNum = 0
        val sublist = data.sublist
        if (sublist.isNullOrEmpty()) {
            return roleNum
        }
        // Counts distinct roleId values, so roles 1, 2 and 1 give 2.
        val roleSet = HashSet<Int>()
        for (speaker in data.sublist) {
            roleSet.add(speaker.roleId)
        }
        roleNum = roleSet.size
        return roleNum
    }

    private fun toastCompletedConvert(record: ConvertRecord?) {
        val context = BaseApplication.getAppContext()
        // A null record is looked up with id 0; the record lookup runs on the calling thread.
        val recordCur = MediaDBUtils.queryRecordById(record?.recordId ?: 0L)
        val title = title(recordCur?.displayName)
        // Resource lookup and the toast run on the main looper through post.
        Handler(Looper.getMainLooper()).post {
            val formatName = "\"" + title + "\""
            val toastText = context.resources?.getString(
                R.string.convert_end, formatName
            )
            if (!toastText.isNullOrEmpty()) {
                ToastManager.showShortToast(context, toastText)
            }
        }
    }

    fun cancel() {
        // Only sets the flag. A running process call notices it at entry or between polls and then
        // calls abortTask.
        mIsAbort = true
    }

    /**
     * Result of queryTask, which process uses to decide whether to abort the server task.
     */
    enum class QueryStatus {
        QUERY_FAIL, QUERY_SUC, QUERY_ABORT
    }

    companion object {
        private const val TAG = "ProcessConvert"
        private const val EXTRACT_KEY_WORD_OFF = 0
        private const val EXTRACT_KEY_WORD_ON = 1
    }
}
