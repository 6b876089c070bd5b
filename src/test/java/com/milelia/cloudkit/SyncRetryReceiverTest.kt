package com.milelia.cloudkit

import android.app.AlarmManager
import android.app.AppOpsManager
import android.os.Binder
import android.os.Looper
import java.time.Duration
import app.brivezo.BriveZoInfo
import app.brivezo.BriveZoManager
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgent
import com.milelia.cloudkit.tipstatus.TipStatus
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.StorageManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * A retry alarm (SyncRetryHelper) reaches SyncRetryReceiver, which starts a sync (a recovery);
 * the list's cloud status shows it querying, and its result arrives (the SDK's sync service is not
 * in the build, so the recovery ends without reaching the server).
 */
@RunWith(RobolectricTestRunner::class)
class SyncRetryReceiverTest {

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
    fun aRetryAlarmStartsASyncWhoseResultTheListShows() {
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
        assertEquals(-1, TipStatusManager.syncResult)

        SyncRetryHelper.startRetryDelayAlarm(app, System.currentTimeMillis() + 1000, 1)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        val shown = mutableListOf<BriveZoInfo?>()
        BriveZoManager.getCloudSyncStatus()!!.observeForever { shown.add(it) }
        alarm.operation!!.send()

        waitUntil(20) { TipStatusManager.mSyncResultData?.enterByRecovery == true }
        assertTrue(shown.contains(TipStatus.QUERY))
    }
}
