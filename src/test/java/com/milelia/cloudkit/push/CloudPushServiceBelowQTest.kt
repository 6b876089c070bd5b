package com.milelia.cloudkit.push

import android.content.Intent
import app.brivezo.BriveZoInfo
import app.brivezo.BriveZoManager
import com.heytap.msp.push.service.DataMessageCallbackService
import com.milelia.cloudkit.tipstatus.TipStatus
import com.milelia.cloudkit.tipstatus.TipStatusManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.milelia.cloudkit.SignedInCloudSyncTest

/**
 * A cloud push ({"module":"cloudkit","handleType":"SYNC"}) delivered to the push service starts a
 * sync (a recovery), whose result the list's cloud status shows.
 */
class CloudPushServiceBelowQTest : SignedInCloudSyncTest() {

    @Test
    fun aSyncPushStartsASync() {
        val app = RuntimeEnvironment.getApplication()
        turnSyncOn()
        val shown = mutableListOf<BriveZoInfo?>()
        BriveZoManager.getCloudSyncStatus()!!.observeForever { shown.add(it) }

        val push = Intent(app, CloudPushServiceBelowQ::class.java)
            .putExtra(DataMessageCallbackService.EXTRA_CONTENT, """{"module":"cloudkit","handleType":"SYNC"}""")
        Robolectric.buildService(CloudPushServiceBelowQ::class.java, push).create().startCommand(0, 1)

        // The recovery runs its checks first; the test device reports no free storage, so it stops
        // there (44109) and the list shows the failure.
        waitUntil(20) { shown.contains(TipStatus.FAILURE) }
        assertEquals(44109, TipStatusManager.syncResult)
        assertTrue(TipStatusManager.mSyncResultData!!.enterByRecovery)
    }
}
