package com.milelia.cloudkit

import android.app.AlarmManager
import com.milelia.cloudkit.tipstatus.TipStatus
import com.milelia.cloudkit.tipstatus.TipStatusManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A retry alarm (SyncRetryHelper) reaches SyncRetryReceiver, which starts a sync (a recovery);
 * the list's cloud status shows it querying, and its result arrives (the SDK's sync service is not
 * in the build, so the recovery ends without reaching the server).
 */
class SyncRetryReceiverTest : SignedInCloudSyncTest() {

    @Test
    fun aRetryAlarmStartsASyncWhoseResultTheListShows() {
        val app = RuntimeEnvironment.getApplication()
        turnSyncOn()
        assertEquals(-1, TipStatusManager.syncResult)

        SyncRetryHelper.startRetryDelayAlarm(app, System.currentTimeMillis() + 1000, 1)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        val shown = cloudStatusesGiven()
        alarm.operation!!.send()

        waitUntil(20) { TipStatusManager.mSyncResultData?.enterByRecovery == true }
        assertTrue(shown.contains(TipStatus.QUERY))
    }

    @Test
    fun aBackupRetryAndARecoveryRetryAreTwoAlarms() {
        val app = RuntimeEnvironment.getApplication()
        SyncRetryHelper.startRetryDelayAlarm(app, System.currentTimeMillis() + 1000, 1)
        SyncRetryHelper.startRetryDelayAlarm(app, System.currentTimeMillis() + 2000, 2)
        SyncRetryHelper.clearSyncAlarm(app, 1)

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(listOf(2), alarms.map { shadowOf(it.operation).savedIntent.getIntExtra("retry_type", -1) })
    }
}
