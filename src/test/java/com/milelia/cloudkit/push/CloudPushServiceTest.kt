/*
 * Delivers cloud data messages to CloudPushService by starting it with the JSON in
 * DataMessageCallbackService.EXTRA_CONTENT, then reads TipStatusManager's sync result. With sync
 * on, a SYNC push leads to a recovery. With sync off, the push leaves the result unchanged.
 * Sign-in and waitUntil come from the base class.
 */
package com.milelia.cloudkit.push

import android.content.Intent
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.msp.push.service.DataMessageCallbackService
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.milelia.cloudkit.tipstatus.TipStatusManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Cloud pushes ({"module":"cloudkit","handleType":...}) reach the push service the manifest registers. */
class CloudPushServiceTest : SignedInCloudSyncTest() {

    private fun push(handleType: String) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CloudPushService::class.java)
            .putExtra(DataMessageCallbackService.EXTRA_CONTENT, """{"module":"cloudkit","handleType":"$handleType"}""")
        // Creates the service and sends one start command with start id 1, as a started service
        // receives it.
        Robolectric.buildService(CloudPushService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aSyncPushStartsARecovery() {
        turnSyncOn()
        // Reset to -1 so the wait below can only be met by a result that this push produced.
        TipStatusManager.syncResult = -1
        push("SYNC")
        // The recovery's checks stop it on the test device (no free storage, 44109).
        waitUntil(20) { TipStatusManager.syncResult == 44109 }
        assertTrue(TipStatusManager.mSyncResultData!!.enterByRecovery)
    }

    @Test
    fun aSyncPushWhileSyncIsOffIsIgnored() {
        turnSyncOn()
        assertTrue(CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE).isSuccess)
        waitUntil(5) { !TipStatusManager.isCloudOn() }
        TipStatusManager.syncResult = -1
        push("SYNC")
        // Whatever the push queued on the sync worker (a recovery, 500 ms on) has run.
        val worker = ShadowLooper.getAllLoopers().first { it.thread.name == "handler_thread" }
        // Moves that looper's clock on by 1 s and runs what falls due, which covers the 500 ms
        // delay.
        shadowOf(worker).idleFor(Duration.ofSeconds(1))
        assertEquals(-1, TipStatusManager.syncResult)
    }
}
