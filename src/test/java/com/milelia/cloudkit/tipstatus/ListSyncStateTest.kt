package com.milelia.cloudkit.tipstatus

import android.os.PowerManager
import android.widget.TextView
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.R
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.browsefile.launchList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The list's subtitle shows the sync state; after a failed sync its link opens the status dialog,
 * which says why.
 */
class ListSyncStateTest : SignedInCloudSyncTest() {

    @Test
    fun aFailedSyncShowsInTheListAndItsLinkOpensTheStatusDialog() {
        val app = RuntimeEnvironment.getApplication()
        turnSyncOn()
        val activity = launchList("Team meeting.mp3").get()
        val desc = activity.findViewById<TextView>(com.renlano.browsefile.R.id.subtitle_desc)
        val link = activity.findViewById<TextView>(com.renlano.browsefile.R.id.subtitle_event)

        // A sync stops at its checks because power saving is on (46000), and says so as the engine does.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        TipStatusManager.updateSyncResult(CloudSyncResult.createResult(46000, 4))
        val failed = app.getString(com.renlano.common.R.string.cloud_recordings_error, "")
        waitUntil(20) { desc.text.toString() == failed }
        assertEquals(app.getString(com.renlano.common.R.string.cloud_recordings_reason), link.text.toString())

        link.performClick()
        waitUntil(2) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.open_save_power_mode_sync_pause), sheet.findViewById<TextView>(R.id.dialog_des).text.toString())
        assertEquals(app.getString(R.string.turn_off), sheet.findViewById<TextView>(R.id.dialog_action).text.toString())
    }
}
