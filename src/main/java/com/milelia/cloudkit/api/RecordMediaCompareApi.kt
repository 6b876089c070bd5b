/*
 * Starts or halts a comparison between media store records and the app's own record data through
 * the RecordDataSync instance.
 */
package com.milelia.cloudkit.api

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.sync.db.RecordDataSync
import app.mimelia.ConfigKey

object RecordMediaCompareApi {
    private const val TAG = "RecordMediaCompareApi"

    /**
     * @description: 触发MediaDb和应用内部DB的数据做校对
     * @param trigCloudSyncRightNow ：是否触发同步
     * @return void
     */
    @JvmStatic
    @ConfigKey("do_media_comapare")
    fun doMediaCompare(trigCloudSyncRightNow: Boolean, syncType: Int = -1) {
        DebugUtil.i(TAG, "doMediaCompare, trigCloudSyncRightNow:$trigCloudSyncRightNow,syncType $syncType ")
        // Always passes the application context and true. syncType is -1 when the caller omits it.
        RecordDataSync.getInstance().syncAllRecordDataFromMedia(BaseApplication.getAppContext(), true, trigCloudSyncRightNow,syncType)
    }

    @JvmStatic
    @ConfigKey("do_stop_media_comapare")
    fun doStopMediaCompare(stopDiff: Boolean) {
        DebugUtil.i(TAG, "doStopMediaCompare:$stopDiff")
        // Passes the flag to setStopDiff as given, so false is forwarded as well.
        RecordDataSync.getInstance().setStopDiff(stopDiff)
    }
}
