/*
 * Listens for two broadcasts. When one specific package's data is cleared, it re-fetches config
 * and triggers a full sync on a background coroutine. When a status broadcast arrives, it saves
 * the non-blank status string through CenterDbUtils. Other actions are logged and ignored.
 */
package com.renlano.browsefile.search.load.center.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.ext.getStringExtraSecure
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.LogUtil
private const val ACTION_CENTER_DMP_ENABLE_STATUS = "com.oplus.dmp.action.STATUS"

class CenterDmpPackageReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "CenterDmpReceiver"

        private const val DEFAULT_INDEX_STATUS = -2
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.apply {
            val action = action
            DebugUtil.i(TAG, "onReceive action: $action")
            when (action) {
                Intent.ACTION_PACKAGE_DATA_CLEARED -> {
                    val appDataUri = intent.data
                    if (appDataUri != null) {
                        // For this action the data URI has the form package:<name>, so the
                        // scheme-specific part is the package name; the comparison below ignores
                        // case.
                        val pkgName = appDataUri.schemeSpecificPart
                        if ("com.oplus.dmp".equals(pkgName, true)) {
                            LogUtil.logWithValue("center dmp is removed or cleared, pkgName = ", pkgName, TAG)
                            notifyDmpWhenDmpClearAppData()
                        }
                    }
                }
                ACTION_CENTER_DMP_ENABLE_STATUS -> {
                    val status = intent.getStringExtraSecure("status")
                    val resource = intent.getStringExtraSecure("resource")
                    // Defaults to -2 when the extra is absent, and the value is only logged.
                    val indexStatus = intent.getIntExtra(
                        "indexStatus", DEFAULT_INDEX_STATUS
                    )
                    LogUtil.logWithValue(
                        LogUtil.concat(
                            "center dmp enable status ", status,
                            "  resource=", resource, " indexStatus="
                        ), indexStatus, TAG
                    )
                    // A null or blank status is skipped, so the stored value is not replaced.
                    if (!status.isNullOrBlank()) {
                        CenterDbUtils.saveDmpEnableStatus(status)
                    }
                }
                else -> {}
            }
        }
    }

    private fun notifyDmpWhenDmpClearAppData() {
        // Runs on the IO dispatcher in GlobalScope so onReceive returns at once; the config lookup
        // runs before the full sync.
        GlobalScope.launch(Dispatchers.IO) {
            CenterDbManager.getDmpConfigInfo()
            CenterDbManager.notifyDmpAllSync()
        }
    }

}
