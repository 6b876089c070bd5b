package com.milelia.cloudkit.tipstatus

import android.app.Dialog
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import android.widget.TextView
import com.milelia.cloudkit.R
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.launchList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The list's subtitle shows the sync state; after a failed sync its link opens the status dialog,
 * which says why and offers the way out.
 */
class ListSyncStateTest : SignedInCloudSyncTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The list open with sync on, after a sync stopped because power saving is on (46000), as the engine reports it. */
    private fun listAfterPowerSavingStop(): ActivityController<BrowseFile> {
        turnSyncOn()
        val controller = launchList("Team meeting.mp3")
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        TipStatusManager.updateSyncResult(CloudSyncResult.createResult(46000, 4))
        return controller
    }

    private fun openStatusSheet(controller: ActivityController<BrowseFile>): Dialog {
        val activity = controller.get()
        val failed = app.getString(com.renlano.common.R.string.cloud_recordings_error, "")
        waitUntil(20) { activity.findViewById<TextView>(com.renlano.browsefile.R.id.subtitle_desc)?.text?.toString() == failed }
        val link = activity.findViewById<TextView>(com.renlano.browsefile.R.id.subtitle_event)
        assertEquals(app.getString(com.renlano.common.R.string.cloud_recordings_reason), link.text.toString())
        link.performClick()
        waitUntil(2) { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aFailedSyncShowsInTheListItsLinkOpensTheStatusDialogAndItsWayOutEndsIt() {
        val controller = listAfterPowerSavingStop()
        val sheet = openStatusSheet(controller)
        assertEquals(app.getString(R.string.open_save_power_mode_sync_pause), sheet.findViewById<TextView>(R.id.dialog_des).text.toString())
        assertEquals(app.getString(R.string.turn_off), sheet.findViewById<TextView>(R.id.dialog_action).text.toString())

        // Turn off opens the power-saving settings; back with power saving off, the sync goes on
        // and the sheet closes.
        sheet.findViewById<TextView>(R.id.dialog_action).performClick()
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertTrue((opened.component?.className ?: opened.action).orEmpty().endsWith("PowerSaveActivity"))

        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(false)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        controller.pause().resume()
        waitUntil(2) { !sheet.isShowing }
        assertFalse(sheet.isShowing)
        controller.pause().stop().destroy()
    }
}
