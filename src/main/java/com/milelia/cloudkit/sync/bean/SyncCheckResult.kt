/*
 * Wraps the code from a pre-sync check, which defaults to success, and maps known failure codes to
 * log messages.
 */
package com.milelia.cloudkit.sync.bean

import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode

class SyncCheckResult(val resultCode: Int = SyncErrorCode.RESULT_SUCCESS) {
    fun success(): Boolean = resultCode == SyncErrorCode.RESULT_SUCCESS

    fun message(): String {
        // Codes in the 441xx range cover permission, network, the sync switch and local storage
        // checks, while 460xx cover power saving and battery state. Any unlisted code falls to the
        // last branch, which echoes the code.
        return when (resultCode) {
            44100 -> "error message: no permission"
            44101 -> "error message:no internet"
            44102 -> "error message: internet not match with cloud sync"
            44103 -> "error message: cloud sync switch is closed"

            //本地空间校验异常
            44109 -> "error message: local storage is nor available"

            //节电模式的错误
            46000 -> "error message: phone open power saving mode"
            46001 -> "error message: low battery"
            46002 -> "error message: low battery in charging"
            46003 -> "error message: battery temperature is high"
            else -> "unknown code message,code is $resultCode"
        }
    }
}
