package background

import android.app.OplusActivityManager
import android.os.RemoteException

/**
 * Adds packages to the system's list of apps restricted in the background.
 */
class BackgroundRestrictor {

    @Throws(RemoteException::class)
    fun addBackgroundRestrictedInfo(packageName: String, pkgList: List<String>) {
        OplusActivityManager().addBackgroundRestrictedInfo(packageName, pkgList)
    }
}
