/*
 * Turns CloudKitError values into a log string, a single int error code, and answers on whether
 * syncing may go on or be retried. Each helper branches on bizErrorCode. For NETWORK errors the
 * answer comes from a live connectivity check through RecordSyncChecker, so the same error can map
 * differently as the device's network changes.
 */
package com.milelia.cloudkit.utils

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.renlano.base.BaseApplication

/**
 * 处理云同步错误码的扩展工具类
 */
object CloudKitErrorExt {
    fun logMessage(cloudKitError: CloudKitError?) : String {
        // A null error gives a fixed marker instead of throwing, so the result can go straight
        // into log lines.
        if (cloudKitError == null) return "[cloudKitError=null]"

        val bizErrorCode = cloudKitError.bizErrorCode
        val serverErrorCode = cloudKitError.subServerErrorCode
        val innerErrorCode = cloudKitError.innerErrorCode
        val errorMsg = cloudKitError.errorMsg
        return  "[cloudKitError={bizErrorCode=$bizErrorCode},subServerErrorCode=$serverErrorCode,innerErrorCode=$innerErrorCode,errorMsg=$errorMsg]"
    }

    /**
     * 计算云同步错误对应的最终错误码
     */
    fun calFinalErrorCode(cloudKitError : CloudKitError?) : Int {
        // A null error means nothing failed. For example, a FAIL error with subServerErrorCode 500
        // returns 500, while LIMIT_STOP and MANUAL_STOP return bizSubErrorCode instead.
        if (cloudKitError == null) return SyncErrorCode.RESULT_SUCCESS
        var errorCode = 0
        val bizErrorCode = cloudKitError.bizErrorCode
        // Codes not listed here, SUCCESS included, fall to else and return bizErrorCode unchanged.
        when (bizErrorCode) {
            CloudBizError.FAIL.code -> {
                errorCode = cloudKitError.subServerErrorCode
            }
            CloudBizError.LIMIT_STOP.code -> {
                errorCode = cloudKitError.bizSubErrorCode
            }
            CloudBizError.MANUAL_STOP.code -> {
                errorCode = cloudKitError.bizSubErrorCode
            }
            CloudBizError.NETWORK.code -> {
                // Connectivity is checked at call time with the application context: when
                // connected it returns RESULT_NETWORK_ERROR, otherwise the literal 44101.
                errorCode = if (RecordSyncChecker.hasInternetConnect(BaseApplication.getAppContext())) {
                    SyncErrorCode.RESULT_NETWORK_ERROR
                } else {
                    // 无网络连接
                    44101
                }
            }
            else -> {
                //优先使用 bizErrorCode
                errorCode = cloudKitError.bizErrorCode
            }
        }
        return errorCode
    }

    /**
     * 此处表示错误为可恢复的错误
     */
    fun canContinueSyncProcess(cloudKitError : CloudKitError?, context: Context) : Boolean {
        // Null, SUCCESS and NO_FIND_LOCAL_FILE always continue. NETWORK continues only while
        // connected, and FAIL only when subServerErrorCode is in CAN_TRY_SERVER_ERROR_CODE. Every
        // other code stops the process.
        if (cloudKitError == null) return true
        return when (cloudKitError.bizErrorCode) {
            CloudBizError.SUCCESS.code -> {
                true
            }
            CloudBizError.NETWORK.code -> {
                 //此处表示错误为可恢复的错误
                RecordSyncChecker.hasInternetConnect(context)
            }
            CloudBizError.NO_FIND_LOCAL_FILE.code -> true
            CloudBizError.FAIL.code -> {
                //业务错误码表示可以继续
                cloudKitError.subServerErrorCode in SyncErrorCode.CAN_TRY_SERVER_ERROR_CODE
            }
            else -> false
        }
    }

    /**
     * This is narrower than canContinueSyncProcess, because SUCCESS and NO_FIND_LOCAL_FILE give
     * false here. As a member extension it must be brought into scope through CloudKitErrorExt, by
     * import or with, before it can be called.
     */
    fun CloudKitError.canRetry(context: Context): Boolean {
        return when (bizErrorCode) {
            CloudBizError.NETWORK.code -> {
                //此处表示错误为可恢复的错误
                RecordSyncChecker.hasInternetConnect(context)
            }
            CloudBizError.FAIL.code -> {
                // 业务错误码表示可以恢复
                subServerErrorCode in SyncErrorCode.CAN_TRY_SERVER_ERROR_CODE
            }
            else -> false
        }
    }
}
