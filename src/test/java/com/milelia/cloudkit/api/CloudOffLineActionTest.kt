package com.milelia.cloudkit.api

import android.content.Intent
import android.os.Looper
import app.cloud2.CloudOfflineAction
import com.milelia.cloudkit.CloudOffLineUtil
import com.renlano.browsefile.BrowseFile
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stitch.StitchManager

/**
 * The cloud offline tip's router key (CloudOffLineAction), as the list's tip calls it: the tip is
 * on once the key is registered, ignoring it is kept, and "see detail" opens the cloud sync page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class CloudOffLineActionTest {

    @Test
    fun theOfflineTipsKeyIsRegisteredAndItsActionsRun() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(CloudOfflineAction.isOfflineEnabled())

        StitchManager.execute<Any>("CloudOffLineAction", "writeOfflineTipIgnored", app)
        assertTrue(CloudOffLineUtil.cloudOfflineNoticeIgnored(app))
        assertFalse(StitchManager.execute<Boolean>("CloudOffLineAction", "canShowCloudOfflineTip", app)!!)

        // The tip lives on the list, whose context opens the page.
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        CloudOfflineAction.jumpToOfflineNotice(list)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SettingRecordSyncActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
    }
}
