/*
 * Describes the outcome of one sync step: an error code, the stage it came from (metadata or file,
 * backup or recovery) and any CloudKit error behind it. Factory methods fill these fields. The
 * metadata and file factories derive the code from the CloudKit error through CloudKitErrorExt.
 * Callers then read isSuccess, ask isCanTry whether to retry, and use errorFromMetaData to tell
 * which service failed.
 */
package com.milelia.cloudkit.sync.bean

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.utils.CloudKitErrorExt

class CloudSyncResult {
    var inQueryStep = false
    var errorFrom = ERROR_FROM_DEFAULT_CHECKER

    var batchErrorCode = 0

    /**
     * The code starts at -1, so a fresh instance counts as a failure until a code is set.
     */
    var errorCode = -1
    var enterByRecovery = false

    //可能的错误结果
    var cloudKitError: CloudKitError? = null

    companion object {
        const val ERROR_FROM_DEFAULT_CHECKER = 0
        const val ERROR_FROM_METADATA_RECOVERY = 1
        const val ERROR_FROM_METADATA_BACKUP = 2
        const val ERROR_FROM_FILE_RECOVERY = 3
        const val ERROR_FROM_FILE_BACKUP = 4

        //errorFrom 为空时保留默认的错误来源
        @JvmStatic
        fun createResult(errorCode: Int, errorFrom: Int?): CloudSyncResult {
            return CloudSyncResult().apply {
                this.errorCode = errorCode
                errorFrom?.let {
                    this.errorFrom = it
                }
            }
        }

        //元数据服务的错误
        @JvmStatic
        fun createMetaDataError(cloudKitError: CloudKitError?, backupService: Boolean): CloudSyncResult {
            return CloudSyncResult().apply {
                // backupService picks the backup source, and false picks recovery; the same choice
                // is made for file errors below.
                errorFrom = if (backupService) ERROR_FROM_METADATA_BACKUP else ERROR_FROM_METADATA_RECOVERY
                this.cloudKitError = cloudKitError
                this.errorCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
            }
        }

        //文件服务的错误
        @JvmStatic
        fun createFileError(cloudKitError: CloudKitError?, backupService: Boolean): CloudSyncResult {
            return CloudSyncResult().apply {
                errorFrom = if (backupService) ERROR_FROM_FILE_BACKUP else ERROR_FROM_FILE_RECOVERY
                this.cloudKitError = cloudKitError
                this.errorCode = CloudKitErrorExt.calFinalErrorCode(cloudKitError)
            }
        }

        fun createSuccess(): CloudSyncResult {
            return CloudSyncResult().apply {
                errorCode = SyncErrorCode.RESULT_SUCCESS
            }
        }

    }

    override fun toString(): String {
        return "CloudKitResult{" +
            ", inQueryStep=" + inQueryStep +
            ", errorFrom=" + errorFrom +
            ", errorCode=" + errorCode +
            ", enterByRecovery=" + enterByRecovery +
            ", cloudKitError=" + cloudKitError +
            ", enterByRecovery=" + enterByRecovery +
            ", batchErrorCode=" + batchErrorCode +
            "}"
    }

    val isSuccess: Boolean
        get() = errorCode == SyncErrorCode.RESULT_SUCCESS

    //仅仅网络错误、服务器错误可重试，
    val isCanTryCode: Boolean
        get() = errorCode == SyncErrorCode.RESULT_NETWORK_ERROR || errorCode in SyncErrorCode.CAN_TRY_SERVER_ERROR_CODE

    /**
     * For example, a network error with tryTimes 2 and maxTryTimes 3 may retry, but with tryTimes
     * 3 it may not. A non-retryable code never retries, whatever the count.
     */
    fun isCanTry(tryTimes: Int, maxTryTimes: Int): Boolean {
        //先过滤错误码再过滤可重复次数
        return isCanTryCode && tryTimes < maxTryTimes
    }

    //错误是否出现在元数据阶段
    fun errorFromMetaData(): Boolean {
        return errorFrom == ERROR_FROM_METADATA_RECOVERY || errorFrom == ERROR_FROM_METADATA_BACKUP
    }

    fun logMessage(): String {
        return "errorCode=$errorCode, cloudKitError=${cloudKitError?.let { CloudKitErrorExt.logMessage(it) }}"
    }
}
