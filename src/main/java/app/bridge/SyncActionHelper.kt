package app.bridge

import com.renlano.base.BaseApplication
import stitch.StitchManager

/**
 * Starts cloud sync through the router's "CloudSync" component; nothing happens when the
 * component is not there.
 */
object SyncActionHelper {

    @JvmStatic
    fun triggerSync(syncType: Int) {
        StitchManager.execute<Unit>("CloudSync", "trigCloudSync", BaseApplication.getAppContext(), syncType)
    }
}
