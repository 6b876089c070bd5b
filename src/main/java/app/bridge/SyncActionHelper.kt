package app.bridge

import com.renlano.base.BaseApplication
import com.renlano.common.sync.db.RecordDataSync
import kotlinx.coroutines.flow.MutableStateFlow
import stitch.StitchManager

/**
 * Starts cloud sync through the router's "CloudSync" component; nothing happens when the
 * component is not there. Also keeps whether a media database compare runs as part of a sync.
 */
object SyncActionHelper {

    /** True while a sync's media database compare runs, so a stop of the sync stops it too. */
    @JvmStatic
    val stopMediaCompareFlag = MutableStateFlow(false)

    @JvmStatic
    fun triggerSync(syncType: Int) {
        StitchManager.execute<Unit>("CloudSync", "trigCloudSync", BaseApplication.getAppContext(), syncType)
    }

    /** With cloud sync off, a sync of this type only compares the media database with the app's. */
    @JvmStatic
    fun trigSync(syncType: Int) {
        RecordDataSync.getInstance().syncAllRecordDataFromMedia(BaseApplication.getAppContext(), true, false, syncType)
    }

    /** The recovery state of the sync: -1 is its media database compare. */
    @JvmStatic
    fun updateState(state: Int) {
        stopMediaCompareFlag.value = state == -1
    }
}
