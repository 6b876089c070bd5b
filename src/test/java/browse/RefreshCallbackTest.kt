package browse

import com.milelia.cloudkit.tipstatus.TipStatus
import com.renlano.base.refresh.BounceLayout
import org.junit.Assert.assertEquals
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

    /**
     * With sync on, the list's first row sits below the app bar (its spacer takes the bar's
     * height) and pulling the list down refreshes it.
     */
    @Test
    fun listUnderTheAppBarPullsToRefreshWhileSyncIsOn() {
        turnSyncOn()
        val list = com.renlano.browsefile.launchList("Team meeting.mp3").get()
        com.renlano.browsefile.waitFor {
            com.renlano.browsefile.visibleTexts(list.window.decorView).any { it.contains("Team meeting") }
        }
        val rows = list.findViewById<android.view.ViewGroup>(com.renlano.browsefile.R.id.mListView)
        val appBar = list.findViewById<android.view.View>(com.renlano.browsefile.R.id.abl)
        assertTrue(appBar.height > 0)
        assertEquals(appBar.height, rows.getChildAt(0).height)

        val bounce = list.findViewById<BounceLayout>(com.renlano.browsefile.R.id.bounce_layout)
        com.renlano.browsefile.pullDown(bounce)
        assertTrue(bounce.isRefreshing)
    }
}
