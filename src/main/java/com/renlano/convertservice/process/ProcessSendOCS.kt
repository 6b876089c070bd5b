/*
 * Uploads one local recording to object storage in numbered parts as a stage of a background
 * chain, then passes the record to nextProcess. process reads the file's size, format and duration
 * into fields, rejects files that fail the checks, and then either resumes a stored ConvertRecord
 * or builds a new one. It then asks the server for presigned part URLs, uploads each part that has
 * no ETag and stores the ETag it gets back, and finally sends all ETags to get one location URL.
 * Status changes on a record go through setStatus, which writes the database and calls
 * convertCallback. Every per-file value lives in fields that each process call overwrites, so two
 * calls running at once on one instance would overwrite each other's values.
 */
package com.renlano.convertservice.process

import android.accounts.NetworkErrorException
import android.net.Uri
import com.google.gson.JsonParseException
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.ConvertStatus
import com.renlano.common.databean.UploadRecord
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.UploadDbUtil
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.bean.BaseResponse
import com.renlano.convertservice.bean.BeanGetPresignedURLs
import com.renlano.convertservice.bean.RequestGetUploadResult
import com.renlano.convertservice.convert.ConvertCheckUtils
import com.renlano.convertservice.convert.ConvertServiceUtils
import com.renlano.convertservice.convert.IConvertCallback
import com.renlano.convertservice.okhttphelper.HeaderHelper
import com.renlano.convertservice.okhttphelper.OkhttpHelperImpl
import com.renlano.convertservice.security.EncryptException
import java.io.IOException
import java.util.LinkedList
import java.util.UUID
import kotlin.math.ceil

/**
 * Runs nextProcess only after this stage succeeds or finds the upload already done. process
 * returns false when nextProcess is null.
 */
class ProcessSendOCS(
        override val nextProcess: IBackgroundProcess?,
        override var convertCallback: IConvertCallback?) : IBackgroundProcess {
    companion object {
        private const val TAG = "ProcessSendOCS"
        /**
         * Joins the brand and the hash in the upload key, and the key and a UUID in the request
         * id.
         */
        private const val seperateFlag = "-"
    }

    /**
     * cancel may write this from another thread, and the part loop in sendOCSPartly reads it.
     * Nothing here sets it back to false, so after cancel every later upload on this instance
     * stops before its first part.
     */
    @Volatile
    var mIsAbort = false
    var mLocalUri: Uri? = null
    val mOkhttpHelper = OkhttpHelperImpl()
    /**
     * These three stay at -1 or empty until process reads them, and the checks and part sizing
     * depend on them.
     */
    var mFileDuration = -1L
    var mFileSize = -1L
    var mFileFormat: String = ""

    override fun process(req: ConvertRecord): Boolean {
        // Size, format and duration all come from this URI, so they must be read before
        // isConditionMet and initReq.
        mLocalUri = MediaDBUtils.genUri(req.recordId)
        mFileSize = FileUtils.getFileSize(mLocalUri)
        var pair = MediaDBUtils.getFileFormatAndDurationFromUri(mLocalUri)
        mFileFormat = pair.first
        mFileDuration = pair.second
        val orgTitle = FileUtils.getDisplayNameByPath(req.mediaPath)
        DebugUtil.i(TAG, "==>fielName" + orgTitle + ", mLocalUri: " + mLocalUri
                + ", mFileFormat: " + mFileFormat + ", mFileSize: " + mFileSize + ", mFileDuration: "
                + mFileDuration)
        // A failed check is reported only through updateUI, so no database row is created for a
        // file that will never be uploaded.
        if (!isConditionMet(req.recordId)) {
            return false
        }
        // A stored record for the same recordId is resumed. If it is incomplete,
        // filterDirtyDataFromDb deletes it and returns null, so a fresh one is built.
        var tmpReq = ConvertDbUtil.selectByRecordId(req.recordId)
        tmpReq = filterDirtyDataFromDb(tmpReq)
        if (tmpReq == null) {
            DebugUtil.i(TAG, "==>Init Req!")
            if (!initReq(req)) {
                updateUI(req.recordId, 5000, 600001)
                DebugUtil.e(TAG,"==>INIT_RECORD_WRONG!")
                return false
            }
            if (!ConvertDbUtil.insert(req)) {
                updateUI(req.recordId, 5000, 600002)
                DebugUtil.e(TAG,"==>INSERT_DB_WRONG!")
                return false
            }
        } else {
            DebugUtil.i(TAG, "==>Copy Req!")
            // The stored record is passed to copy instead of running initReq, so no new key,
            // request id or part list is generated for a resumed upload.
            req.copy(tmpReq)
        }
        req.printConvertRecord()

        // send pre upload states
        setStatus(req, 1002)

        // get presignedURLs
        if (!getPresignedURLs(req)) {
            DebugUtil.e(TAG, "get presignedURLs fail")
            return false
        }

        // setStatus(req, 1002) runs just before, so the status can only be 1008 here when
        // getPresignedURLs took its no-upload branch.
        if (isNeedSendOCS(req)) {

            // send OCS
            if (!sendOCS(req)) {
                DebugUtil.e(TAG,"send OCS fail")
                return false
            }

            // send AfterUpload states
            if (!getUploadResult(req)) {
                DebugUtil.e(TAG, "getUploadResult fail")
                return false
            }
        }

        DebugUtil.i(TAG,"======next process, req.uploadAllUrl: " + req.uploadAllUrl + " ")
        return nextProcess?.process(req) ?: false
    }

    private fun isNeedSendOCS(req: ConvertRecord): Boolean {
        return req.uploadStatus != 1008
    }

    /**
     * Makes up to three attempts: the counter takes the values 1, 2 and 3. ABORT and DIRTY_DATA
     * have already set their status, so they return at once. ETAG_WRONG, or any exception, waits
     * one second and tries again. Parts that got an ETag keep it, so each retry starts at the
     * first part still lacking one.
     */
    private fun sendOCS(req: ConvertRecord): Boolean {
        DebugUtil.i(TAG,"=====> send OCS")

        var uploadTryCount = 0
        var exception: Exception? = null
        var split_status: SendOCSPartlyStatus

        // After the last failure, the most recent exception, if any was thrown, is reported
        // through handleException with code 300001.
        while (uploadTryCount <= 2) {
            uploadTryCount += 1
            DebugUtil.i(TAG,"uploadTryCount: $uploadTryCount")
            if (!FileUtils.isFileExist(mLocalUri)) {
                DebugUtil.e(TAG," LocalUri isFileNotExist!")
                setStatus(req, 1009, 300007,
                        "file not exist:$mLocalUri")
                return false
            }

            try {
                split_status = sendOCSPartly(req)
                DebugUtil.i(TAG, "sendOCSPartly: status:$split_status")
                when (split_status) {
                    SendOCSPartlyStatus.ABORT -> return false
                    SendOCSPartlyStatus.SEND_PART_SUCCESS -> return true
                    SendOCSPartlyStatus.DIRTY_DATA -> return false
                    SendOCSPartlyStatus.ETAG_WRONG -> DebugUtil.e(TAG, "uploadTryCount: $uploadTryCount, ETAG_WRONG")
                }
            } catch (e: Exception) {
                exception = e
            }

            sleepThreadOneSeconds()
        }

        DebugUtil.e(TAG, "Reach retry limit!")
        if (exception != null) {
            handleException(req, exception, 300001)
        } else {
            setStatus(req, 1009, 300001,
                    "sendOCS exception:$exception")
        }
        return false
    }

    @Throws(NetworkErrorException::class, IOException::class)
    private fun sendOCSPartly(req: ConvertRecord): SendOCSPartlyStatus {
        var uploadRecord: UploadRecord?

        DebugUtil.i(TAG, "===>sendOCSPartly" )
        while (!mIsAbort) {
            uploadRecord = checkAllPartDone(req)
            if (uploadRecord == null) {
                DebugUtil.i(TAG, " send part success ")
                return SendOCSPartlyStatus.SEND_PART_SUCCESS
            }
            // The part must have a URL, a range with 0 ≤ start < end, and an existing file.
            // Otherwise the whole record is deleted, so the next run rebuilds it.
            if (checkIsDirtyDataSendOCS(req, uploadRecord)) {
                deleteDirtyData(req)
                setStatus(req, 1009, 700001, "sendOCSPartly isDirtyData")
                return SendOCSPartlyStatus.DIRTY_DATA
            }

            try {
                val res = mOkhttpHelper.uploadOCS(req.onlyId!!, uploadRecord.mUrl, mLocalUri!!,
                    uploadRecord.mFileStartRange.toInt(), uploadRecord.mFileEndRange.toInt())
                // An empty ETag is not stored, so this part stays pending and is the first one
                // sent on the next attempt.
                if (res.httpData.isNullOrEmpty()) {
                    DebugUtil.e(TAG," etag is null!")
                    return SendOCSPartlyStatus.ETAG_WRONG
                }

                // Setting the ETag in memory moves checkAllPartDone on to the next part. The
                // database write, keyed by onlyId and sequence number, lets a later run skip this
                // part.
                uploadRecord.mETag = res.httpData
                UploadDbUtil.updateEtagByOnlyIdAndSeqNum(BaseApplication.getAppContext(), req.onlyId,
                    uploadRecord.mSeqNumber, res.httpData)
            } catch (e: Exception) {
                DebugUtil.e(TAG,"HTTP_UPLOADOCS!")
                throw e
            }
        }

        DebugUtil.i(TAG," abort when uploading!")
        setStatus(req, 1010)
        return SendOCSPartlyStatus.ABORT
    }

    /**
     * Sends the ETags sorted by part number together with the key and upload id. A non-empty
     * locationUrl in the reply becomes uploadAllUrl and is saved with status 1008. Exceptions go
     * to handleException with its default code.
     */
    private fun getUploadResult(req: ConvertRecord): Boolean {
        DebugUtil.i(TAG, "======> get upload result in!")
        val eTagList = genETagList(req)

        // Any empty ETag means a part was never confirmed, so the record is deleted instead of
        // asking the server to finish an incomplete upload.
        if (checkIsDirtyDataGetResult(req, eTagList)) {
            deleteDirtyData(req)
            setStatus(req, 1009, 700001, "getUploadResult isDirtyData")
            return false
        }

        try {
            val res = mOkhttpHelper.getUploadResult(req.onlyId!!, req.uploadRequestId, req.uploadKey!!,
                false, eTagList)
            if (res.httpData == null) {
                setStatus(req, 1009, 200003,
                        "httpData is null," + res.httpMessage)
                return false
            }
            if (res.httpData?.locationUrl.isNullOrEmpty()) {
                DebugUtil.e(TAG, " locationUrl is wrong!")
                setStatus(req, 1009, 300010,
                        "httpData.locationUrl is null or empty," + res.httpMessage)
                return false
            }
            req.uploadAllUrl = res.httpData?.locationUrl
            DebugUtil.e(TAG, " uploadAllUrl:  ${req.uploadAllUrl}")
            ConvertDbUtil.updateAllUrl(req.recordId, req.uploadAllUrl)
            setStatus(req, 1008)
            return true
        } catch (e: Exception) {
            DebugUtil.e(TAG,"$e!")
            handleException(req, e)
            return false
        }
    }

    /**
     * Has three outcomes. When needUpload is false, the object is already stored: the first URL
     * becomes uploadAllUrl and the status becomes 1008, so the upload is skipped. When needUpload
     * is true and the upload id changed, every part gets a new URL and loses its ETag, so all
     * parts are sent again. When the id is unchanged, the stored URLs and ETags are kept and the
     * upload resumes.
     */
    private fun getPresignedURLs(req: ConvertRecord): Boolean {
        DebugUtil.i(TAG, "===>getpresignedURLs")
        if (checkIsDirtyDataGetURLs(req)) {
            deleteDirtyData(req)
            setStatus(req, 1009, 700001,
                    "getPresignedURLs isDirtyData")
            return false
        }
        var res: BaseResponse<BeanGetPresignedURLs?>? = null
        try {
            res = mOkhttpHelper.getPresignedURLs(req.onlyId!!, req.uploadKey!!, req.partCount, req.uploadRequestId)

        } catch (e: Exception) {
            handleException(req, e)
            return false
        }

        val data = res?.httpData ?: run  {
            DebugUtil.e(TAG, "ResponsePreURLs data is null!")
            setStatus(req, 1009, 200001,
                    "httpData is null," + res?.httpMessage)
            return false
        }

        if (data.urlList.isNullOrEmpty()) {
            DebugUtil.e(TAG, "presignedURLs is null!")
            setStatus(req, 1009, 200001,
                "httpData.urlList is null or empty," + res?.httpMessage)
            return false
        }

        if (data.needUpload) {
            // A new record has uploadRequestId "", so the first non-empty upload id from the
            // server always takes this branch and fills in the part URLs.
            if (req.uploadRequestId != data.uploadId) {
                if (data.uploadId.isNullOrEmpty()) {
                    DebugUtil.e(TAG,"uploadId is null!")
                    setStatus(req, 1009, 200001,
                        "httpData.uploadId is null or empty")
                    return false
                }
                req.uploadRequestId = data.uploadId
                ConvertDbUtil.updateUploadId(req.recordId, req.uploadRequestId)
                updateReqAllUploadUrlsAndCleanETag(req, data.urlList)
                updateDbAllUploadUrlsAndCleanETag(req, data.urlList)
                // taskId and uploadAllUrl are cleared in memory and in the database, so no later
                // stage uses results from the earlier upload session.
                resetTaskIdAndUploadAllUrl(req)
                setStatus(req, 1002)
            }
        } else {
            if (data.urlList[0].isNullOrEmpty()) {
                setStatus(req, 1009, 200001,
                    "httpData.urlList[0] is null or empty")
                return false
            }
            req.uploadAllUrl = data.urlList[0]
            ConvertDbUtil.updateAllUrl(req.recordId, req.uploadAllUrl)
            setStatus(req, 1008)
            DebugUtil.i(TAG,"object is already in OCS! req.uploadAllUrl: ${req.uploadAllUrl}")
        }
        return true
    }

    /**
     * Checks format, then size, then duration. The first failure stops the checks and reports its
     * own status and error pair.
     */
    private fun isConditionMet(recordId: Long): Boolean {
        if (!isFileFormatMet(recordId)) {
            DebugUtil.e(TAG, "isFileFormatMet : false")
            return false
        }
        if (!isFileSizeMet(recordId)) {
            DebugUtil.e(TAG, "isFileSizeMet : false")
            return false
        }
        if (!isFileDurationMet(recordId)) {
            DebugUtil.e(TAG, "isFileDurationMet : false")
            return false
        }
        return true
    }

    /**
     * The limits live in ConvertCheckUtils. Too small reports 5000 and too large reports 5003,
     * both with 400003.
     */
    private fun isFileSizeMet(recordId: Long): Boolean {
        DebugUtil.i(TAG, "isFileSizeMet: $mFileSize")
        if (!ConvertCheckUtils.isFileSizeMinMet(mFileSize)) {
            DebugUtil.e(TAG,"mFileSize < 0!")
            updateUI(recordId, 5000, 400003)
            return false
        }
        if (!ConvertCheckUtils.isFileSizeMaxMet(mFileSize)) {
            updateUI(recordId, 5003, 400003)
            return false
        }
        return true
    }

    /**
     * Too short reports 5005 and too long reports 5002, both with 400004.
     */
    private fun isFileDurationMet(recordId: Long): Boolean {
        DebugUtil.i(TAG, "isFileDurationMet: $mFileDuration")
        if (!ConvertCheckUtils.isFileDurationMinMet(mFileDuration)) {
            DebugUtil.w(TAG,"mFileDuration <= 0!")
            updateUI(recordId, 5005, 400004)
            return false
        }
        if (!ConvertCheckUtils.isFileDurationMaxMet(mFileDuration)) {
            updateUI(recordId, 5002, 400004)
            return false
        }
        return true
    }

    private fun isFileFormatMet(recordId: Long): Boolean {
        DebugUtil.i(TAG,"isFileFormatMet: $mFileFormat")
        if (!ConvertCheckUtils.isFileFormatMet(mFileFormat)) {
            updateUI(recordId, 5001, 400002)
            return false
        }
        return true
    }

    /**
     * A version 2 record must have a non-empty onlyId and uploadKey, a positive partCount, and
     * exactly partCount parts. For example, a partCount of 3 with 2 stored parts is dirty. Any
     * other version is kept only when completeStatus is 1.
     */
    private fun checkIsDirtyDataFromDb(req: ConvertRecord): Boolean {
        if (req.version == 2) {
            if (req.onlyId == "" || req.uploadKey == "" || req.partCount <= 0) {
                return true
            }
            if (req.uploadRecordList == null || req.uploadRecordList?.isEmpty() == true) {
                return true
            }
            return (req.partCount != req.uploadRecordList?.size)
        } else {
            return (req.completeStatus != 1)
        }
    }

    private fun checkIsDirtyDataSendOCS(req: ConvertRecord?, uploadRecord: UploadRecord?): Boolean {
        if (req == null || uploadRecord == null) {
            return true
        }
        if (req.onlyId.isNullOrEmpty() || uploadRecord.mUrl.isNullOrEmpty()) {
            return true
        }
        if (uploadRecord.mFileStartRange < 0 || uploadRecord.mFileEndRange <= 0
            || uploadRecord.mFileStartRange >= uploadRecord.mFileEndRange) {
            return true
        }

        return (!FileUtils.isFileExist(mLocalUri))
    }

    private fun checkIsDirtyDataGetURLs(req: ConvertRecord?): Boolean {
        if (req == null) {
            return true
        }
        if (req.onlyId.isNullOrEmpty() || req.uploadKey.isNullOrEmpty() || req.partCount <= 0) {
            return true
        }
        return false
    }

    private fun checkIsDirtyDataGetResult(req: ConvertRecord?, eTagList: List<RequestGetUploadResult.ETags>): Boolean {
        if (req == null || eTagList.isEmpty()) {
            return true
        }
        if (req.onlyId.isNullOrEmpty() || req.uploadKey.isNullOrEmpty() || req.uploadRequestId.isNullOrEmpty()) {
            return true
        }
        for (i in eTagList.indices) {
            if (eTagList[i].etag.isNullOrEmpty()){
                return true
            }
        }
        return false
    }

    private fun deleteDirtyData(req: ConvertRecord) {
        DebugUtil.i(TAG, "===>deleteDirtyData: req.recordId =  ${req.recordId}")
        ConvertDbUtil.deleteByRecordId(req.recordId)
    }

    /**
     * Stops the upload only at the next part boundary in sendOCSPartly.
     */
    fun cancel() {
        mIsAbort = true
    }

    /**
     * Each index is used on both lists, so urlList must not be longer than uploadRecordList.
     */
    private fun updateReqAllUploadUrlsAndCleanETag(req: ConvertRecord, urlList: List<String>) {
        urlList.indices.forEach {
            req.uploadRecordList[it].mUrl = urlList[it]
            req.uploadRecordList[it].mETag = ""
        }
    }

    /**
     * Sequence numbers start at 1 (index 0 gives part 1), matching the seq + 1 numbering in
     * genUploadRecordList.
     */
    private fun updateDbAllUploadUrlsAndCleanETag(req: ConvertRecord, urlList: List<String>) {
        val list: MutableList<Pair<Int, String>> = mutableListOf()
        urlList.indices.forEach {
            list.add(Pair(it+1, urlList[it]))
        }
        UploadDbUtil.updateAllUrlAndCleanETagByOnlyId(BaseApplication.getAppContext(), req.onlyId, list)
    }

    private fun resetTaskIdAndUploadAllUrl(req: ConvertRecord) {
        req.taskId = ""
        req.uploadAllUrl = ""
        ConvertDbUtil.updateTaskIdAndUploadAllUrl(req.recordId, req.taskId, req.uploadAllUrl)
    }

    private fun filterDirtyDataFromDb(req: ConvertRecord?): ConvertRecord? {
        if (req == null) {
            return null
        }
        if (checkIsDirtyDataFromDb(req)) {
            DebugUtil.d(TAG, "delete dirty data")
            deleteDirtyData(req)
            return null
        }
        return req
    }

    /**
     * Returns the first part in list order whose ETag is "", or null once every part has one.
     */
    private fun checkAllPartDone(req: ConvertRecord): UploadRecord? {
        for (i in 0 until req.uploadRecordList.size) {
            if (req.uploadRecordList[i].mETag == "") {
                DebugUtil.i(TAG,"partnum: " + req.uploadRecordList[i].mSeqNumber)
                DebugUtil.i(TAG,"partnum_mUrl: " + req.uploadRecordList[i].mUrl)
                DebugUtil.i(TAG,"begin: " + req.uploadRecordList[i].mFileStartRange)
                DebugUtil.i(TAG,"end: " + req.uploadRecordList[i].mFileEndRange)
                return req.uploadRecordList[i]
            }
        }

        DebugUtil.e(TAG, "checkAllPartDone: done")
        return null
    }

    /**
     * The order matters. The key comes before onlyId because genRequestId prefixes the key, and
     * onlyId and partCount come before genUploadRecordList, which uses both. An empty key or zero
     * parts makes it return false after the fields have already been overwritten. Setting version
     * 2 makes later runs apply the part checks in checkIsDirtyDataFromDb.
     */
    private fun initReq(req: ConvertRecord): Boolean {
        req.uploadKey = genUploadKey(req)
        req.onlyId = genRequestId(req)
        req.uploadStatus = 1000
        req.convertStatus = 2000
        req.partCount = genPartCount(mFileSize)
        req.completeStatus = 0
        req.uploadAllUrl = null
        req.uploadRequestId = ""
        req.taskId = null
        req.convertTextfilePath = null
        req.uploadRecordList = genUploadRecordList(req)
        req.mediaPath = genMediaPath(req)
        req.version = 2
        if (req.onlyId != "" && req.uploadKey != "" && req.partCount > 0) {
            return true
        }
        DebugUtil.e(TAG, "initReq false")
        return false
    }

    /**
     * Entries are built in list order and then sorted by partNumber, so the server receives parts
     * in ascending order whatever order the stored list has.
     */
    private fun genETagList(req: ConvertRecord): List<RequestGetUploadResult.ETags> {
        val list = arrayListOf<RequestGetUploadResult.ETags>()
        for (i in 0 until req.uploadRecordList.size) {
            list.add(RequestGetUploadResult.ETags(req.uploadRecordList[i].mSeqNumber, req.uploadRecordList[i].mETag))
        }
        if (list.size > 1) {
            list.sortBy {it.partNumber}
        }

        return list
    }

    private fun genMediaPath(req: ConvertRecord): String {
        val recordInfo = MediaDBUtils.getRecordFromMediaByUriId(MediaDBUtils.genUri(req.recordId))
        return recordInfo.data
    }

    /**
     * For example, 26214400 bytes gives ceil(2.5) = 3 parts. A size of 0 or the unread -1 gives 0,
     * which initReq rejects.
     */
    private fun genPartCount(fileSize: Long): Int {
        DebugUtil.i(TAG, "fileSize: $fileSize")
        // parts of 10 MB each
        var partNum = ceil(fileSize / 10485760.0).toInt()
        if (partNum <= 0 ) {
            DebugUtil.e(TAG,"checkSplit: partNum <= 0 !")
            partNum = 0
        }
        DebugUtil.i(TAG, "partCount: $partNum")
        return partNum
    }

    /**
     * The random UUID makes every new record's id different, even for the same file and the same
     * key.
     */
    private fun genRequestId(req: ConvertRecord): String {
        val uuid = UUID.randomUUID().toString()
        val reqId = req.uploadKey + seperateFlag + uuid
        DebugUtil.i(TAG, "RequestId: $reqId")
        return reqId
    }

    private fun genUploadKey(req: ConvertRecord): String {
        val uri = MediaDBUtils.genUri(req.recordId)
        // The key depends on the brand and the file's content, so it stays the same across runs
        // for the same record. A file that could not be read (an empty hash) gets an empty key,
        // which initReq turns down, not a key that every such file would share.
        val hash = ConvertServiceUtils.getSHA256HEX(uri)
        val ret = if (hash.isEmpty()) "" else HeaderHelper.brand + seperateFlag + hash
        DebugUtil.i("ConvertServiceUtils", ":uploadKey $ret")
        return ret
    }

    /**
     * Each part covers 10485760 bytes, and the last end is clamped to the file size. For 26214400
     * bytes the parts are 0–10485760, 10485760–20971520 and 20971520–26214400, numbered 1 to 3.
     */
    private fun genUploadRecordList(req: ConvertRecord): List<UploadRecord> {
        DebugUtil.i(TAG, "===> genUploadRecordList: req.recordId =  ${req.recordId}")
        val list = LinkedList<UploadRecord>()
        for (seq in 0 until req.partCount) {
            var beginOffet = 10485760L * seq
            var endOffet = (seq + 1) * 10485760L
            endOffet = Math.min(mFileSize, endOffet)
            DebugUtil.i(TAG, "===> genUploadRecordList: benginOffet:$beginOffet, endOffet:$endOffet")
            list.add(UploadRecord(0, req.onlyId, beginOffet, endOffet, "","",
                seq + 1))
        }

        return list
    }

    /**
     * Updates uploadStatus in memory and in the database before notifying, so a listener that
     * reads the database sees the new value. The convert status is always passed as 2000.
     */
    private fun setStatus(req: ConvertRecord, status: Int = 1000, errorCode:Int = -1, message: String = "") {
        DebugUtil.i(TAG, "req.recordId = ${req.recordId}, status = $status, error = $errorCode,message = $message")
        req.uploadStatus = status
        ConvertDbUtil.updateConvertStatusOnSendOCS(req.recordId, status)
        val callback = convertCallback
        callback?.onConvertStatusChange(req.recordId, ConvertStatus(status, 2000), errorCode, message)
    }

    /**
     * Only notifies the callback and never writes the database. It is used where no record may
     * exist yet.
     */
    private fun updateUI(recordId: Long, status: Int, errorCode: Int) {
        DebugUtil.i(TAG, "recordId = $recordId, status = $status, error = $errorCode")
        val callback = convertCallback
        callback?.onConvertStatusChange(recordId, ConvertStatus(status, 2000), errorCode)
    }

    /**
     * A caught interruption is only logged, so it does not end the retry loop in sendOCS.
     */
    private fun sleepThreadOneSeconds() {
        try {
            Thread.sleep(1000L)
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.toString())
        }
    }

    /**
     * Timeouts, encryption errors and JSON parse errors also delete the record, so the next run
     * starts over. Network and other errors keep it, so the upload can resume. sendOCS passes
     * 300001 in place of the default 100001.
     */
    private fun handleException(req: ConvertRecord, e: Exception, errorCode: Int = 100001) {
        DebugUtil.e(TAG, "e:$e")
        when(e) {
            is OkhttpHelperImpl.UserTimeOutException -> {
                setStatus(req, 6004, errorCode, "handleException:$e")
                deleteDirtyData(req)
            }
            is EncryptException -> {
                setStatus(req, 6001, errorCode, "handleException:$e")
                deleteDirtyData(req)
            }
            is JsonParseException -> {
                setStatus(req, 6002, errorCode, "handleException:$e")
                deleteDirtyData(req)
            }
            is NetworkErrorException -> {
                setStatus(req, 6003, errorCode, "handleException:$e")
            }
            else -> {
                setStatus(req, 6000, errorCode, "handleException:$e")
            }
        }
    }

    /**
     * Only ETAG_WRONG makes sendOCS retry. The other values end the upload at once.
     */
    enum class SendOCSPartlyStatus {
        ABORT,
        SEND_PART_SUCCESS,
        DIRTY_DATA,
        ETAG_WRONG
    }
}
