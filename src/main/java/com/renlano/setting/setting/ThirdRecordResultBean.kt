/*
 * Carries three result flags and offers a static check that reads a toggle status from a content
 * provider's reported type string.
 */
package com.renlano.setting.setting

import android.net.Uri
import androidx.annotation.Keep
import com.renlano.base.BaseApplication
import util.LogUtil

@Keep
data class ThirdRecordResultBean(
    val stateOn: Boolean,
    val supportSummaryVersion: Boolean,
    val summaryAvailable: Boolean
) {
    companion object {

        @JvmStatic
        fun isThirdRecordSwitchStateOn(): Boolean {
            var res = false
            try {
                // getType can return null. A null or non-numeric string leaves res false, and only
                // the integer 1 gives true, so "0" or "2" both give false.
                val type = BaseApplication.getAppContext().contentResolver.getType(
                    Uri.parse(
                        "content://com.oplus.thirdapp.toogle.status")
                )
                type?.toIntOrNull()?.let {
                    res = it == 1
                }
            } catch (e: Throwable) {
                // Any thrown error is logged, and the result stays false.
                LogUtil.logError("isThirdRecordSwitchStateOn error ", e, "ThirdRecordResultBean")
            }
            return res
        }

    }
}
