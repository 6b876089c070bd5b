package browse

import android.app.AppOpsManager
import android.os.Binder
import android.os.Looper
import app.brivezo.BriveZoInfo
import app.brivezo.BriveZoManager
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgent
import com.milelia.cloudkit.tipstatus.TipStatus
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.StorageManager
import com.renlano.base.refresh.BounceLayout
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import server.cloud.CloudServer

/**
 * Pulling the list to refresh (BounceLayout's refresh callback) starts a cloud sync, which the
 * list's cloud status shows querying.
 */
@RunWith(RobolectricTestRunner::class)
class RefreshCallbackTest {

    companion object {
        private lateinit var server: CloudServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = CloudServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private fun waitUntil(seconds: Int, condition: () -> Boolean) {
        // The worker thread's delayed messages wait for the (paused) clock, so time moves on too.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("condition not reached", condition())
    }

    @Test
    fun pullToRefreshStartsASync() {
        val app = RuntimeEnvironment.getApplication()
        AccountAgent.signIn("2086100", "token-1")
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Binder.getCallingUid(), app.packageName, AppOpsManager.MODE_ALLOWED
        )
        StorageManager.setIntPref(app, "first_apply_statement_dialog", 2)
        assertTrue(CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL).isSuccess)
        // As the list does when it opens.
        BriveZoManager.initCloudState()
        waitUntil(5) { TipStatusManager.isCloudOn() }
        val shown = mutableListOf<BriveZoInfo?>()
        BriveZoManager.getCloudSyncStatus()!!.observeForever { shown.add(it) }

        RefreshCallback(BounceLayout(app)).startRefresh()

        waitUntil(20) { shown.contains(TipStatus.QUERY) }
    }
}
