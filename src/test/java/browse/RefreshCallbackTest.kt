package browse

import com.milelia.cloudkit.tipstatus.TipStatus
import com.renlano.base.refresh.BounceLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.milelia.cloudkit.SignedInCloudSyncTest

/**
 * Pulling the list to refresh (BounceLayout's refresh callback) starts a cloud sync, which the
 * list's cloud status shows querying.
 */
class RefreshCallbackTest : SignedInCloudSyncTest() {

    @Test
    fun pullToRefreshStartsASync() {
        val app = RuntimeEnvironment.getApplication()
        turnSyncOn()
        val shown = cloudStatusesGiven()

        RefreshCallback(BounceLayout(app)).startRefresh()

        waitUntil(20) { shown.contains(TipStatus.QUERY) }
    }
}
