/*
 * Runs cloud backup and recovery of local records through the CloudKit sync library. Backup
 * commits changed local records as metadata and uploads their files. Recovery pages metadata down,
 * applies it to the local database and then downloads the files. Each network step first calls
 * checkCanSyncCondition and reports failure or completion through its listener's onFinish. Steps
 * continue by calling themselves from result callbacks: backUpUnUploadFileData repeats after each
 * commit, recoveryCloudData repeats while the server reports more data, and recoveryUnDownloadData
 * repeats after each batch. The stop flag set by setSyncStop is checked at each of these steps,
 * and getInstance hands out one shared instance until release drops it.
 */
package com.milelia.cloudkit.sync

import android.content.Context
import com.google.gson.Gson
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.milelia.cloudkit.sync.backup.FileUpLoadUtil
import com.milelia.cloudkit.sync.backup.MetaDataUploadUtil
import com.milelia.cloudkit.sync.bean.CloudRecordField
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.CloudSysRecordInfo
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.milelia.cloudkit.sync.bean.SyncCheckResult
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.sync.listener.IBackUpListener
import com.milelia.cloudkit.sync.listener.IRecoveryListener
import com.milelia.cloudkit.sync.recovery.DownloadSyncUtil
import com.milelia.cloudkit.sync.recovery.SyncDownloadBiz
import com.milelia.cloudkit.utils.CloudKitErrorExt
import com.milelia.cloudkit.utils.CloudRecordDbUtil
import com.milelia.cloudkit.utils.PathUtil
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil

/**
 * Singleton with a private constructor, reached only through getInstance in the companion object.
 */
class CloudSyncAgent private constructor() {

    private val mContext: Context
    private val mRecorderDBUtil: RecorderDBUtil
    /**
     * Read by checkCanSyncCondition and handleDownloadMetaData, and changed only through
     * setSyncStop, so setting it halts recursive backup and recovery loops at their next check.
     */
    private var mSyncStop = false// 表示当前是否由于流程之外的原因出现中断
    /**
     * Also returned by handleDownloadMetaData when applying recovered metadata fails, even if no
     * stop was requested.
     */
    private var mSyncStopSubErrorCode = SyncErrorCode.RESULT_CANCEL // 同步停止状态下，对应的子错误码
    private val mGson: Gson
    /**
     * Passed as the module name to both startBackupMetaData and startRecoveryMetaData, next to the
     * literal "recordData", and to completeRecoveryMetaData.
     */
    private val mRecordModule = "recordData"
    var ignoreCheckHighTemperature = false

    /**
     * Exposes the code stored by the last effective setSyncStop call.
     */
    val stopSubErrorCode: Int
        get() = mSyncStopSubErrorCode


    /**
     * Mirrors mSyncStop for callers outside this class.
     */
    val isManualStop: Boolean
        get() = mSyncStop

    init {
        // The context comes from the application rather than a constructor argument, so the
        // long-lived singleton holds the app context.
        mContext = BaseApplication.getAppContext()
        mRecorderDBUtil = RecorderDBUtil.getInstance(mContext)
        mGson = Gson()
    }

    /**
     * Checks in a fixed order and stops at the first failure: the stop flag first, returning the
     * stored sub-code; then the cloud switch state; and only if that passes, the sync
     * preconditions for backup or recovery. Only failures are logged.
     */
    private fun checkCanSyncCondition(isRecovery: Boolean): SyncCheckResult {
        var checkResult: SyncCheckResult
        if (mSyncStop) {
            checkResult = SyncCheckResult(mSyncStopSubErrorCode)
        } else {
            checkResult = RecordSyncChecker.checkCloudSwitchState(mContext, false)
            if (checkResult.success()) {
                checkResult = RecordSyncChecker.checkSyncPreconditionsMet(mContext, isRecovery)
            }
        }
        if (!checkResult.success()) {
            CloudStaticsUtil.addCloudLog(TAG, "checkCanSyncCondition, mSyncStop=$mSyncStop, result=${checkResult?.message()}")
        }
        return checkResult
    }

    /**
     * 备份上传本地改变的元数据
     */
    fun backUpLocalChangedMetaData(requestSource: CloudBackupRequestSource, stepValue: String, backUpListener: IBackUpListener) {
        // Step 2 of backup: it runs no condition check of its own, because doCommitMetaDataList
        // checks before any network call.
        val dirtyDataList = mRecorderDBUtil.dirtyDataForBatchUploadMegaData
        DebugUtil.i(TAG, "备份step2: 已成功上传元数据，本地有改变：backUpLocalChangedMetaData data.size: ${dirtyDataList.size}", true)
        // With nothing dirty the step succeeds at once, without checking conditions or contacting
        // the server.
        if (dirtyDataList.isEmpty()) {
            backUpListener.onFinish(stepValue, CloudSyncResult.createSuccess())
            return
        }
        // Records whose local state maps to no operation are left out, so this list can be empty;
        // doCommitMetaDataList then reports success after its condition check.
        val cloudMetaData = genBackUpMetaData(dirtyDataList)
        doCommitMetaDataList(requestSource, stepValue, cloudMetaData, backUpListener)
    }

    /**
     * 备份上传未上传的文件
     */
    fun backUpUnUploadFileData(requestSource: CloudBackupRequestSource, stepValue: String, backUpListener: IBackUpListener) {
        // Step 3 of backup: it checks before reading the upload list. The 4 passed to createResult
        // is this step's value, where other steps pass 1, 2 or 3.
        val checkResult = checkCanSyncCondition(false)
        if (!checkResult.success()) {
            val msg = checkResult.message()
            DebugUtil.e(TAG, "备份step3,checkCondition fail $msg")
            backUpListener.onFinish(stepValue, CloudSyncResult.createResult(checkResult.resultCode, 4))
            return
        }
        val uploadList = FileUpLoadUtil.getUploadFileList(BaseApplication.getAppContext())
        DebugUtil.i(TAG, "备份step3:未上传文件：backUpUnUploadFileData data.size: ${uploadList.size}", true)
        CloudStaticsUtil.addCloudLog(TAG, "backUpUnUploadFileData, data.size= ${uploadList.size}")
        if (uploadList.isEmpty()) {
            backUpListener.onFinish(stepValue, CloudSyncResult.createSuccess())
            return
        }
        // Every queued record is marked with sync state 2 before the transfer starts.
        for (file in uploadList) {
            // 设置上传中状态
            mRecorderDBUtil.updateSyncStateByUUid(file.record.uuid, 2)
        }
        // onIOResult updates the database for each file, and batchResult decides whether the step
        // stops, commits metadata, or loops.
        TransferFileControl.uploadFileList(uploadList, object : TransferFileControl.TransferFilesCallBack {
            override fun onTransferStart() {
                backUpListener.onStartUploadFile()
            }

            override fun batchResult(successFileList: List<RecordTransferFile>?, errorFileList: List<RecordTransferFile>?) {
                DebugUtil.i(TAG, "备份step3:未上传文件-上传文件结果：uploadFileResult successFileList.size: ${successFileList?.size}  errorFileList.size: ${errorFileList?.size}", true)
                backUpListener.onUploadFileFinish(errorFileList)
                CloudStaticsUtil.addCloudLog(TAG, "backUpUnUploadFileData,batchResult,successFileSize=${successFileList?.size},errorFileSize=${errorFileList?.size},errorInfo=${CloudKitErrorExt.logMessage(errorFileList?.firstOrNull()?.uploadResult)}")
                // Only the first failed file decides the outcome. For example, if two files failed
                // and the first error is one canContinueSyncProcess accepts, the step still goes
                // on to commit metadata.
                val errorResult = errorFileList?.firstOrNull()?.uploadResult
                val isError = errorResult != null && !CloudKitErrorExt.canContinueSyncProcess(errorResult, mContext)
                if (isError) {
                    backUpListener.onFinish(stepValue, CloudSyncResult.createFileError(errorFileList!![0].uploadResult, true))
                    return
                }
                // After the uploads, records returned by the same query as step 1 are committed.
                // These include files whose ids were just stored by onIOResult.
                val dirtyDataList = mRecorderDBUtil.dirtyDataForUnCommitMetadata
                val cloudMetaData = genBackUpMetaData(dirtyDataList)
                // Wraps the caller's listener so progress callbacks pass straight through, while
                // onFinish decides whether to loop.
                doCommitMetaDataList(requestSource, stepValue, cloudMetaData, object : IBackUpListener {
                    override fun onStartUploadMetaData() {
                        backUpListener.onStartUploadMetaData()
                    }

                    override fun onUploadMetaDataFinish(successData: List<CloudBackupResponseRecord>, errorData: List<CloudBackupResponseError>) {
                        backUpListener.onUploadMetaDataFinish(successData, errorData)
                    }

                    override fun onFinish(stepValue: String, cloudKitError: CloudSyncResult) {
                        DebugUtil.i(TAG, "备份step3:doCommitMetaDataList result $cloudKitError", true)
                        if (!cloudKitError.isSuccess) {
                            backUpListener.onFinish(stepValue, cloudKitError)
                            return
                        }
                        // On a successful commit the whole step runs again, re-checking conditions
                        // and re-reading the upload list. The loop ends when that list is empty, a
                        // check fails, or an error stops it.
                        backUpUnUploadFileData(requestSource, stepValue, backUpListener)
                    }
                })
            }

            override fun onIOResult(file: RecordTransferFile, cloudKitError: CloudKitError) {
                DebugUtil.i(TAG, "备份step3:未上传文件-上传文件单个结果：singleFile uploadFileResult : ${file.record.displayName}: $cloudKitError", true)
                // On success, stores the cloud id and check payload by uuid. genBackUpMetaData
                // later puts these into fileInfos for "create" records.
                if (cloudKitError.isSuccess()) {
                    mRecorderDBUtil.updateFileIdByUUid(file.record.uuid, file.getCloudId(), file.getCheckPayload())
                } else {
                    if (cloudKitError.bizErrorCode == CloudBizError.NO_FIND_LOCAL_FILE.code) {
                        DebugUtil.e(TAG, "onIOResultFail for NO_FIND_LOCAL_FILE: ${file.record}")
                    }
                    // 设置上传失败状态
                    mRecorderDBUtil.updateSyncStateByUUid(file.uuid, 4)
                }
            }
        })
    }

    /**
     * 已上传文件，未上传元数据
     */
    fun backUpUploadedFileMetaData(requestSource: CloudBackupRequestSource, stepValue: String, backUpListener: IBackUpListener) {
        val dirtyDataList = mRecorderDBUtil.dirtyDataForUnCommitMetadata
        DebugUtil.i(TAG, "备份step1: 已上传文件，未上传元数据data：backUpUploadedFileMetaData data.size: ${dirtyDataList.size}", true)
        if (dirtyDataList.isEmpty()) {
            backUpListener.onFinish(stepValue, CloudSyncResult.createSuccess())
            return
        }
        val cloudMetaData = genBackUpMetaData(dirtyDataList)
        doCommitMetaDataList(requestSource, stepValue, cloudMetaData, backUpListener)
    }

    /**
     * Commits metadata records and sorts the per-record errors. runCount starts at 0, and the
     * method calls itself at most once more, with the resume records built from errors. The
     * condition check comes before the empty-list shortcut, so a stopped sync reports failure even
     * with nothing to send.
     */
    internal fun doCommitMetaDataList(source: CloudBackupRequestSource, stepValue: String, cloudMetaDataList: List<CloudMetaDataRecord>, listener: IBackUpListener, runCount: Int = 0) {
        // 检查同步条件
        val checkResult = checkCanSyncCondition(false)
        if (!checkResult.success()) {
            DebugUtil.e(TAG, "doCommitMetaDataList,checkCondition fail " + checkResult.message())
            listener.onFinish(stepValue, CloudSyncResult.createResult(checkResult.resultCode, 2))
            return
        }

        CloudStaticsUtil.addCloudLog(TAG, "doCommitMetaDataList, data.size= ${cloudMetaDataList.size}")
        if (cloudMetaDataList.isEmpty()) {
            listener.onFinish(stepValue, CloudSyncResult.createSuccess())
            return
        }
        DebugUtil.i(TAG, "doCommitMetaDataList data.size: ${cloudMetaDataList.size}", true)
        listener.onStartUploadMetaData()
        // The 0 and the module/type strings are passed unchanged for every backup commit.
        CloudSyncManager.getInstance().startBackupMetaData(mRecordModule, "recordData", source, 0, cloudMetaDataList, object : ICloudBackupMetaData {
            override fun onError(cloudDataType: CloudDataType, error: CloudKitError) {
                DebugUtil.e(TAG, "doCommitMetaDataList onError ${error.errorMsg} \r\n ${cloudMetaDataList.size}")
                // The whole request failed. Backup passes true as the second argument here, while
                // recovery passes false.
                listener.onFinish(stepValue, CloudSyncResult.createMetaDataError(error, true))
                CloudStaticsUtil.addCloudLog(TAG, "doCommitMetaDataList,onError ${error?.errorMsg}")
            }

            override fun onSuccess(cloudDataType: CloudDataType, successData: List<CloudBackupResponseRecord>, errorData: List<CloudBackupResponseError>) {
                DebugUtil.e(TAG, "doCommitMetaDataList onSuccess ${successData.size} errorData $errorData")
                listener.onUploadMetaDataFinish(successData, errorData)
                CloudStaticsUtil.addCloudLog(TAG, "doCommitMetaDataList,onSuccess,successSize=${successData?.size},errorSize=${errorData?.size}")
                // 根据备份成功的数据更新db
                if (successData.firstOrNull()?.operatorType == "resumeAndReplace") {
                    MetaDataUploadUtil.onRecordResumeOperateForBackUp(mContext, successData, cloudMetaDataList)
                } else {
                    MetaDataUploadUtil.onServerAddedOrUpdateForBackup(mContext, successData)
                }

                // 对错误码进行分类、处理
                if (errorData.isEmpty()) {
                    listener.onFinish(stepValue, CloudSyncResult.createSuccess())
                    return
                }
                val filterErrorInfo = filterBackUpRealErrorList(errorData)
                // Retries only when every error was handled locally and this is the first call.
                // For example, errors with codes 1204 and 1108 give an empty real list and run
                // again with runCount 1. If 1204 produced no resume record, the retry list is
                // empty and the next call succeeds at its empty check.
                if (filterErrorInfo.first.isNullOrEmpty() && runCount <= 0 ) { // 当前只执行一次
                    doCommitMetaDataList(source, stepValue, filterErrorInfo.second.toList(), listener, runCount + 1)
                } else {
                    // Reports the first error that was not handled locally.
                    listener.onFinish(stepValue, CloudSyncResult.createMetaDataError(filterErrorInfo.first.firstOrNull()?.cloudKitError, true))
                }
            }
        })
    }

    /**
     * Splits server errors by subServerErrorCode. Codes listed in the branches are handled or
     * ignored locally; any other code is returned in the first list. The second list holds resume
     * records built for code 1204. Local database repairs happen here, as a side effect of
     * filtering.
     */
    internal fun filterBackUpRealErrorList(errorList: List<CloudBackupResponseError>): Pair<List<CloudBackupResponseError>, List<CloudMetaDataRecord>> {
        val realErrorList = ArrayList<CloudBackupResponseError>()
        val resumeOperateList = ArrayList<CloudMetaDataRecord>()
        errorList.forEach { error ->
            DebugUtil.e(TAG, "backup metaData fail ${error.cloudKitError.subServerErrorCode}, data: $error")
            CloudStaticsUtil.addCloudLog(TAG, "filterBackUpRealErrorList, errorInfo=${CloudKitErrorExt.logMessage(error.cloudKitError)}")
            when (error.cloudKitError.subServerErrorCode) {
                // bug数据
                1103, 1104, 1114, 1107, 1110, 1111 -> {
                    DebugUtil.i(TAG, "backup error bug data $error", true)
                }
                1200 -> { // uuid已失效，重置本地uuid
                    // The error's sysRecordId is used here as a local uuid.
                    mRecorderDBUtil.resetUuidByUUid(error.sysRecordId)
                }
                1201 -> { // 清除该记录的云端相关字段
                    // Here, by contrast, sysRecordId is looked up as a global id.
                    val dbRecord = mRecorderDBUtil.getRecordByGlobalId(error.sysRecordId)
                    if (dbRecord != null) {
                        mRecorderDBUtil.clearCloudColumnByUUid(true, dbRecord.uuid)
                    }
                }
                1203 -> {
                    // 该情况不处理
                }
                1204 -> { // uuid 对应数据已存在
                    val resumeOperate = handleUnionIdExitError(error)
                    if (resumeOperate != null) {
                        resumeOperateList.add(resumeOperate)
                    }
                }
                1108, 1109 -> { // 清除已过期的fileId
                    mRecorderDBUtil.clearExpieredFileIdByUUid(error.sysRecordId)
                }
                else -> realErrorList.add(error)
            }
        }
        DebugUtil.i(TAG, "filterBackUpRealErrorList, realErrorList.size ${realErrorList.size}, resumeOperateList ${resumeOperateList.size}")
        return realErrorList to resumeOperateList
    }

    /**
     * Parses the cloud system and custom record JSON from the error, then finds the local record
     * whose uuid equals the error's sysRecordId. It branches on the cloud status. Only the
     * recycle-bin branch can return a record to resubmit; the deleted branch repairs local data
     * and returns null. Any exception, including a parse failure, also yields null.
     */
    private fun handleUnionIdExitError(e: CloudBackupResponseError): CloudMetaDataRecord? {
        try {
            val cloudMetaInfo = mGson.fromJson(e.sysRecordInfo, CloudSysRecordInfo::class.java)
            val cloudMetaData = mGson.fromJson(e.customRecordInfo, CloudRecordField::class.java)
            val dbRecordSameUuid = mRecorderDBUtil.qureyRecordByUUid(e.sysRecordId)
            DebugUtil.i(TAG, "handleUnionIdExitError, cloud data state is ${cloudMetaInfo?.sysStatus}, dbRecordSameUuid $dbRecordSameUuid", true)
            CloudStaticsUtil.addCloudLog(TAG, "handleUnionIdExitError,dbRecordName=${dbRecordSameUuid?.displayName},cloudStatus=${cloudMetaInfo?.sysStatus}")
            when (cloudMetaInfo?.sysStatus) {
                0 -> { // 云端数据已删除
                    if (dbRecordSameUuid == null) {
                        return null
                    }
                    val dbRecordDeleted = mRecorderDBUtil.getRecordByGlobalId(cloudMetaInfo.sysRecordId)
                    // For example, if the cloud record's global id also exists locally and the
                    // same-uuid record has no markData or matches it in business content, the
                    // same-uuid row is taken as a duplicate and deleted.
                    if (dbRecordDeleted != null && (dbRecordSameUuid.markData == null || dbRecordSameUuid.isSameBusinessContent(dbRecordDeleted))) {
                        DebugUtil.i(TAG, "error record is repeat data, delete the repeat one")
                        mRecorderDBUtil.deleteRecordsById(dbRecordSameUuid.id)
                        return null
                    }
                    // Otherwise the local media file is renamed to a conflict name. The database
                    // display name changes only if the media rename affected at least one row.
                    var renameCount: Int
                    val uri = MediaDBUtils.getMediaUriForRecord(dbRecordSameUuid)
                    if (uri != null) {
                        val newDisplayName = PathUtil.getNewNameForSyncRecordConflict(dbRecordSameUuid)
                        renameCount = MediaDBUtils.rename(uri, newDisplayName)
                        DebugUtil.i(TAG, "handleUnionIdExitError renameCount $renameCount", true)
                        if (renameCount > 0) {
                            // 更新名称
                            mRecorderDBUtil.updateDisplayNameByRecordId(dbRecordSameUuid.id.toString(), newDisplayName, dbRecordSameUuid.recordType, true)
                        }
                    } else {
                        DebugUtil.i(TAG, "handleUnionIdExitError uri is null", true)
                    }
                }

                2 -> { // 云端数据在回收站
                    if (dbRecordSameUuid == null) {
                        DebugUtil.e(TAG, "handleUnionIdExitError dbRecord is null ")
                        return null
                    }
                    if (cloudMetaData == null) {
                        DebugUtil.e(TAG, "handleUnionIdExitError cloudMeta is recycle,but cloudFild is null ")
                        return null
                    }
                    // Needs both the local record and the parsed custom fields; either missing
                    // yields null and nothing is resubmitted.
                    return handleResumeOperateData(dbRecordSameUuid, cloudMetaData, cloudMetaInfo)
                }
                else -> {}
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "")
        }
        return null
    }

    /**
     * Builds a "resumeAndReplace" record with the cloud's system id, version, data type and record
     * type, but with fields serialized from the local record. Any exception yields null.
     */
    private fun handleResumeOperateData(dbRecord: Record, cloudMetaData: CloudRecordField, cloudMetaInfo: CloudSysRecordInfo): CloudMetaDataRecord? {
        try {
            DebugUtil.i(TAG, "handleResumeOperateData,localRecord $dbRecord")
            // When the cloud item id is present and differs from the local uuid, both the database
            // row and the in-memory record take the cloud id, so the serialized fields carry it.
            if (!cloudMetaData.itemId.isNullOrBlank() && dbRecord.uuid != cloudMetaData.itemId) { // 本地uuid和云端不一致
                DebugUtil.i(TAG, "local uuid ${dbRecord.uuid}, cloud uuid ${cloudMetaData.itemId}")
                mRecorderDBUtil.resetUuidByUUid(dbRecord.uuid, cloudMetaData.itemId)
                dbRecord.uuid = cloudMetaData.itemId
            }
            val metaDataRecord = CloudMetaDataRecord()
            metaDataRecord.operatorType = "resumeAndReplace"
            metaDataRecord.sysRecordId = cloudMetaInfo.sysRecordId
            metaDataRecord.sysVersion = cloudMetaInfo.sysVersion
            metaDataRecord.sysDataType = cloudMetaInfo.sysDataType
            metaDataRecord.sysRecordType = cloudMetaInfo.sysRecordType
            metaDataRecord.sysProtocolVersion = 0L
            val cloudMetaField = CloudRecordField.toMetaData(dbRecord)
            metaDataRecord.fields = mGson.toJson(cloudMetaField)
            // Uses the same formula as genBackUpMetaData: the MD5 of relativePath concatenated
            // with fileMD5.
            metaDataRecord.sysUniqueId = CloudSyncManager.getMD5(cloudMetaField.relativePath + cloudMetaField.fileMD5)
            DebugUtil.i(TAG, "handleResumeOperateData $metaDataRecord", true)
            return metaDataRecord
        } catch (e: Exception) {
            DebugUtil.e(TAG, "1024Error ", e)
        }
        return null
    }

    /**
     * Turns dirty records into commit records. The operator comes from the raw local state: state
     * 0 gives "" and unknown states give null, and both are skipped. A skipped record whose file
     * size and creation date are both not above 0 is also deleted from the database. Records still
     * lacking a system id or unique id are logged and dropped, so the result can be shorter than
     * the input.
     */
    internal fun genBackUpMetaData(dirtyDataList: List<Record>): List<CloudMetaDataRecord> {
        val metaData = ArrayList<CloudMetaDataRecord>()
        dirtyDataList.forEach { record ->
            val operateType = getLocalRecorderOperatorType(record.rawRecordLocalState)
            if (operateType.isNullOrBlank()) {
                DebugUtil.e(TAG, "genBackUpMetaData  is null $record")
                // 文件大小与创建时间均为0的异常记录直接删除
                if (record.mFileSize <= 0L && record.dateCreated <= 0L) {
                    DebugUtil.i(TAG, "delete db record with size and data is 0: $record", true)
                    mRecorderDBUtil.deleteRecordsById(record.id)
                }
                return@forEach
            }
            val itemData = CloudMetaDataRecord()
            itemData.operatorType = operateType
            // globalId为空时使用uuid
            itemData.sysRecordId = if (record.globalId.isNullOrEmpty()) record.uuid else record.globalId
            // Only "create" records carry fileInfos, built from the stored fileId and
            // checkPayload, and they carry no sysVersion. Every other operator sends the record's
            // sysVersion, which the server needs to apply the change.
            if (operateType == "create") {
                itemData.sysDataType = METADATA_TYPE_FILE
                itemData.fileInfos = ArrayList<CloudMetaDataFileInfo>().apply {
                    add(CloudMetaDataFileInfo(record.fileId, record.checkPayload))
                }
            } else {
                itemData.sysVersion = record.sysVersion
                itemData.sysDataType = METADATA_TYPE_FILE
            }
            itemData.sysRecordType = "item_info"
            itemData.sysProtocolVersion = 0L
            val cloudMetaField = CloudRecordField.toMetaData(record)
            itemData.fields = mGson.toJson(cloudMetaField)
            // For example, relativePath "a/" and fileMD5 "x" hash the string "a/x". A null part
            // would appear as "null" in the concatenation.
            itemData.sysUniqueId = CloudSyncManager.getMD5(cloudMetaField.relativePath + cloudMetaField.fileMD5)
            if (itemData.sysRecordId.isNullOrEmpty() || itemData.sysUniqueId.isNullOrEmpty()) {
                DebugUtil.e(TAG, "genBackUpMetaData param illegal $itemData", true)
            } else {
                DebugUtil.i(TAG, "genBackUpMetaData metaDataRecord $itemData", true)
                metaData.add(itemData)
            }
        }
        return metaData
    }

    private fun getLocalRecorderOperatorType(localRecordState: Int): String? {
        // States 1 to 4 map to server operators. State 0 maps to an empty string, which
        // genBackUpMetaData treats the same as an unknown state.
        return when (localRecordState) {
            1 -> "create"
            2 -> "replace"
            3 -> "recycleAndReplace"
            4 -> "deleteAndReplace"
            0 -> ""
            else -> null
        }
    }

    /**
     * 恢复从云空间下载元数据
     */
    fun recoveryCloudData(requestSource: CloudRecoveryRequestSource, recoverListener: IRecoveryListener) {
        // Step 2 of recovery: it downloads one page of metadata, applies it, downloads that page's
        // files, and repeats while hasMoreData is true. A failed check reports with 1 as the step
        // value.
        DebugUtil.i(TAG, "恢复Step2:下载元数据 requestSource $requestSource", true)
        val checkResult = checkCanSyncCondition(true)
        if (!checkResult.success()) {
            val msg = checkResult.message()
            DebugUtil.e(TAG, "恢复Step2:下载元数据,checkCondition fail requestSource=$requestSource, $msg")
            recoverListener.onFinish(CloudSyncResult.createResult(checkResult.resultCode, 1))
            return
        }

        recoverListener.onStartRecovery()
        CloudSyncManager.getInstance().startRecoveryMetaData(mRecordModule, "recordData", requestSource, 0, object : ICloudRecoveryMetaData {
            override fun onError(cloudDataType: CloudDataType, error: CloudKitError) {
                DebugUtil.e(TAG, "downloadMetaDataFromCloud error: $error")
                // The anchor is completed as failed before the listener hears of the error.
                notifyRecoveryUpdateAnchor(false)
                recoverListener.onFinish(CloudSyncResult.createMetaDataError(error, false))
                CloudStaticsUtil.addCloudLog(TAG, "recoveryCloudData,onError ${error?.errorMsg}")
            }

            override fun onSuccess(cloudDataType: CloudDataType, data: List<CloudMetaDataRecord>?, hasMoreData: Boolean, totalCount: Long, remainCount: Long) {
                DebugUtil.i(TAG, "下载元数据 downloadMetaDataFromCloud success: data.size ${data?.size}, total=$totalCount remain=$remainCount hasMore=$hasMoreData \n ", true)
                recoverListener.onDownloadMetaDataFinish(hasMoreData, data)
                CloudStaticsUtil.addCloudLog(TAG, "recoveryCloudData,onSuccess,data.size= ${data?.size}, hasMoreData=$hasMoreData,totalCount=$totalCount,remainCount=$remainCount")
                // The page is written to the database before any file download. Only a
                // RESULT_SUCCESS code moves on to the files, and hasMoreData is passed along so
                // the file step can request the next page.
                val handleMetaDataResult = handleDownloadMetaData(requestSource, data)
                DebugUtil.e(TAG, "handleDownloadMetaData,code $handleMetaDataResult")
                if (handleMetaDataResult == SyncErrorCode.RESULT_SUCCESS) {
                    downloadMetaDataFile(requestSource, data, hasMoreData, recoverListener)
                } else {
                    DebugUtil.e(TAG, "处理元数据失败...,$handleMetaDataResult")
                    recoverListener.onFinish(CloudSyncResult.createResult(handleMetaDataResult, 1))
                }
            }
        })
    }

    /**
     * Applies a metadata page and settles the recovery anchor. Every path calls
     * notifyRecoveryUpdateAnchor, passing false on each failure. A failed apply returns the stored
     * stop sub-code, which is RESULT_CANCEL unless setSyncStop set another. A SecurityException
     * maps to 44100; any other exception maps to RESULT_FAIL.
     */
    internal fun handleDownloadMetaData(source: CloudRecoveryRequestSource, metaDataList: List<CloudMetaDataRecord>?): Int {
        if (mSyncStop) {
            notifyRecoveryUpdateAnchor(false)
            return mSyncStopSubErrorCode
        }
        try {
            val recoverySucc = DownloadSyncUtil.onServerDataSuccessForRecover(mContext, source, metaDataList)
            notifyRecoveryUpdateAnchor(recoverySucc)
            if (!recoverySucc) {
                return mSyncStopSubErrorCode
            }
            return SyncErrorCode.RESULT_SUCCESS
        } catch (e: Exception) {
            DebugUtil.e(TAG, "onServerDataSuccessForRecover error: ", e)
            notifyRecoveryUpdateAnchor(false)
            if (e is SecurityException) {
                return 44100
            }
            return SyncErrorCode.RESULT_FAIL
        }
    }

    internal fun notifyRecoveryUpdateAnchor(success: Boolean) {
        if (success) {
            // On success the anchor is completed with the local count of cloud data from the
            // database.
            CloudSyncManager.getInstance().completeRecoveryMetaData(mRecordModule, "recordData", mRecorderDBUtil.getLocalCloudDataCount().toLong())
        } else {
            // On failure the anchor is completed with false, the PRIVATE data type and a count of
            // 0.
            CloudSyncManager.getInstance().completeRecoveryMetaData(mRecordModule, "recordData", false, CloudDataType.PRIVATE, 0L)
        }
    }

    /**
     * 下载文件
     */
    internal fun downloadMetaDataFile(source: CloudRecoveryRequestSource, metaDataList: List<CloudMetaDataRecord>?, hasMoreData: Boolean, listener: IRecoveryListener) {
        // 检查同步条件
        val checkResult = checkCanSyncCondition(true)
        // Downloads the files referenced by one metadata page, then requests the next page or
        // finishes. A failed check reports with 3 as the step value.
        if (!checkResult.success()) {
            val msg = checkResult.message()
            DebugUtil.e(TAG, "恢复Step2:下载文件,checkCondition fail requestSource=$source, $msg")
            listener.onFinish(CloudSyncResult.createResult(checkResult.resultCode, 3))
            return
        }

        // This overload chooses files from the given page, unlike the one in
        // recoveryUnDownloadData, which takes only the context.
        val downloadFileList = CloudRecordDbUtil.getDownloadFileList(mContext, metaDataList)
        DebugUtil.i(TAG, "下载元数据中的文件：downloadMetaDataFile ：" + downloadFileList.size, true)
        CloudStaticsUtil.addCloudLog(TAG, "downloadMetaDataFile, fileSize=${downloadFileList.size}")
        if (downloadFileList.isNullOrEmpty()) {
            DebugUtil.i(TAG, " downloadMetaDataFile is null or empty.hasMoreMetaData $hasMoreData", true)
            // A page with no files still continues to the next page when the server reported more
            // data.
            if (hasMoreData) {
                recoveryCloudData(source, listener)
            } else {
                listener.onFinish(CloudSyncResult.createSuccess())
            }
            return
        }
        for (file in downloadFileList) {
            // 设置下载中状态
            mRecorderDBUtil.updateDownloadStateByUUid(file.uuid, 55)
        }

        TransferFileControl.downLoadFileList(downloadFileList, object : TransferFileControl.TransferFilesCallBack {
            override fun batchResult(successFileList: List<RecordTransferFile>?, errorFileList: List<RecordTransferFile>?) {
                DebugUtil.i(TAG, "恢复Step2:下载文件批量结果 downloadFileListResult: success.size：${successFileList?.size}  error.size：${errorFileList?.size}", true)
                listener.onDownloadFileFinish(successFileList, errorFileList)
                CloudStaticsUtil.addCloudLog(TAG, "downloadMetaDataFile,batchResult,successSize=${successFileList?.size},errorSize=${errorFileList?.size},errorInfo:${CloudKitErrorExt.logMessage(errorFileList?.firstOrNull()?.uploadResult)}")
                // The result counts as an error only when the first failed file has a non-null
                // result that canContinueSyncProcess rejects. A missing list or result compares
                // null to true, giving false.
                val isError = errorFileList?.firstOrNull()?.uploadResult?.let { !CloudKitErrorExt.canContinueSyncProcess(it, mContext) } == true
                if (isError) {
                    listener.onFinish(CloudSyncResult.createFileError(errorFileList?.firstOrNull()?.uploadResult, false))
                    return
                }
                // Once the batch finishes, the next metadata page is requested, which runs the
                // condition check again.
                if (hasMoreData) {
                    recoveryCloudData(source, listener)
                } else {
                    listener.onFinish(CloudSyncResult.createSuccess())
                }
            }

            override fun onTransferStart() {
                listener.onStartDownloadFile()
            }

            override fun onIOResult(file: RecordTransferFile, cloudKitError: CloudKitError) {
                DebugUtil.i(TAG, "恢复Step2:下载单个文件结果：downloadSingleFileResult: ${cloudKitError.isSuccess()} ${file.record.displayName}-\n $cloudKitError", true)
                // Each file's result is passed to SyncDownloadBiz.process with only its success
                // flag.
                SyncDownloadBiz.process(mContext, file, cloudKitError.isSuccess())
            }
        })
    }

    /**
     * 恢复时下载本地尚未下载的文件
     */
    fun recoveryUnDownloadData(requestSource: CloudRecoveryRequestSource, recoverListener: IRecoveryListener) {
        // Step 1 of recovery: it downloads files that are known locally but not yet downloaded.
        // The list is read before the condition check, so an empty list reports success even while
        // sync is stopped.
        val downloadFileList = CloudRecordDbUtil.getDownloadFileList(BaseApplication.getAppContext())
        DebugUtil.i(TAG, "恢复Step1:下载文件requestSource=$requestSource, data.size: ${downloadFileList.size}", true)
        if (downloadFileList.isEmpty()) {
            recoverListener.onFinish(CloudSyncResult.createSuccess())
            return
        }

        // 检查同步条件
        val checkResult = checkCanSyncCondition(true)
        if (!checkResult.success()) {
            val msg = checkResult.message()
            DebugUtil.e(TAG, "恢复Step1,checkCondition fail requestSource=$requestSource, $msg", true)
            recoverListener.onFinish(CloudSyncResult.createResult(checkResult.resultCode, 3))
            return
        }
        CloudStaticsUtil.addCloudLog(TAG, "recoveryUnDownloadData,downloadList.size=${downloadFileList.size}")
        // Marks state 55 by file.record.uuid, where downloadMetaDataFile uses file.uuid.
        for (file in downloadFileList) {
            // 设置下载中状态
            mRecorderDBUtil.updateDownloadStateByUUid(file.record.uuid, 55)
        }

        TransferFileControl.downLoadFileList(downloadFileList, object : TransferFileControl.TransferFilesCallBack {
            override fun batchResult(successFileList: List<RecordTransferFile>?, errorFileList: List<RecordTransferFile>?) {
                DebugUtil.i(TAG, "恢复Step1:下载文件批量结果 downloadFileListResult: successFileList.size：${successFileList?.size}  errorFileList.size：${errorFileList?.size}", true)
                recoverListener.onDownloadFileFinish(successFileList, errorFileList)
                CloudStaticsUtil.addCloudLog(TAG, "recoveryUnDownloadData,batchResult,successFileSize=${successFileList?.size},errorSize=${errorFileList?.size},errorInfo=${CloudKitErrorExt.logMessage(errorFileList?.firstOrNull()?.uploadResult)}")
                // Same rule as in downloadMetaDataFile: only a non-continuable result on the first
                // failed file stops the step.
                val isError = errorFileList?.firstOrNull()?.uploadResult?.let { !CloudKitErrorExt.canContinueSyncProcess(it, mContext) } == true
                if (isError) {
                    recoverListener.onFinish(CloudSyncResult.createFileError(errorFileList?.firstOrNull()?.uploadResult, false))
                    return
                }

                // After each batch the list is read again and the step repeats. It ends when
                // nothing is left to download, a condition check fails, or a non-continuable error
                // occurs.
                recoveryUnDownloadData(requestSource, recoverListener)
            }

            override fun onTransferStart() {
                recoverListener.onStartDownloadFile()
            }

            override fun onIOResult(file: RecordTransferFile, cloudKitError: CloudKitError) {
                DebugUtil.i(TAG, "恢复Step1:下载文件单个下载结果： downloadSingleFileResult: ${cloudKitError.isSuccess()}  ${file.record.displayName} - $cloudKitError", true)
                SyncDownloadBiz.process(mContext, file, cloudKitError.isSuccess())
            }
        })
    }

    /**
     * Acts only when the flag actually changes. For example, setSyncStop(true, 5) followed by
     * setSyncStop(true, 7) keeps sub-code 5. A null code stores RESULT_CANCEL, and
     * setSyncStop(false, null) also resets the code to RESULT_CANCEL.
     */
    fun setSyncStop(syncStop: Boolean, subErrorCode: Int?) {
        if (mSyncStop != syncStop) {
            mSyncStop = syncStop
            mSyncStopSubErrorCode = subErrorCode ?: SyncErrorCode.RESULT_CANCEL
            DebugUtil.i(TAG, "setSyncStop $mSyncStop", true)
            CloudStaticsUtil.addCloudLog(TAG, "setSyncStop,value=$syncStop")
        }
    }

    companion object {
        private const val TAG = "CloudSyncAgent"

        /**
         * Volatile so the unsynchronized null check in getInstance sees an instance built on
         * another thread.
         */
        @Volatile
        private var mCloudSyncAgent: CloudSyncAgent? = null

        private const val METADATA_TYPE_TEXT = 1
        /**
         * Used as the data type for every record that genBackUpMetaData produces, whatever its
         * operator.
         */
        private const val METADATA_TYPE_FILE = 2
        /**
         * Creates the instance lazily on first use. After release, the next call builds a new
         * instance whose stop flag starts false and whose sub-code starts at RESULT_CANCEL.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CloudSyncAgent {
            if (mCloudSyncAgent == null) {
                synchronized(CloudSyncAgent::class.java) {
                    if (mCloudSyncAgent == null) {
                        mCloudSyncAgent = CloudSyncAgent()
                    }
                }
            }
            return mCloudSyncAgent!!
        }

        /**
         * Only clears the shared reference; the next getInstance builds a fresh agent.
         */
        @JvmStatic
        @Synchronized
        fun release() {
            DebugUtil.i(TAG, "release")
            mCloudSyncAgent = null
        }
    }
}
