package com.milelia.cloudkit.sync.ui

import android.app.AppOpsManager
import android.os.Binder
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import app.guide.GuideDialog
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgent
import com.renlano.base.StorageManager
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import recorder.setting.RecordSettingFragment
import server.cloud.CloudServer

/**
 * Settings -> cloud sync: with a signed-in account, turning sync on asks through the guide and
 * opens it over WLAN only; mobile data can be allowed; turning it off asks again.
 */
@RunWith(RobolectricTestRunner::class)
class SettingRecordSyncTest {

    companion object {
        private lateinit var server: CloudServer

        /** Before the application starts, so its cloud config takes the server's settings. */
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

    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not reached", condition())
    }

    private fun openSyncPageFromSettings(app: Application): SettingRecordSyncFragment {
        val settings = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val settingsFragment = settings.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        shadowOf(Looper.getMainLooper()).idle()
        settingsFragment.onPreferenceClick(settingsFragment.findPreference<COUIJumpPreference>("pref_setting_record_sync")!!)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingRecordSyncActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(SettingRecordSyncActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag("SettingRecordSyncFragment") as SettingRecordSyncFragment
    }

    @Test
    fun turnOnOverWlanThenAllNetworksThenOff() {
        val app = RuntimeEnvironment.getApplication()
        AccountAgent.signIn("2086100", "token-1")
        // All-files access, as the system grants it to the app's uid.
        val uid = Binder.getCallingUid()
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        StorageManager.setIntPref(app, "first_apply_statement_dialog", 2)

        val page = openSyncPageFromSettings(app)
        val automatic = page.findPreference<COUISwitchPreference>("automatic_syn")!!
        val mobileData = page.findPreference<COUISwitchPreference>("allow_data")!!
        assertFalse(automatic.isChecked)
        assertFalse(mobileData.isVisible)

        automatic.performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? GuideDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as GuideDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { automatic.isChecked }
        assertTrue(mobileData.isVisible)
        assertFalse(mobileData.isChecked)
        assertEquals(SwitchState.OPEN_ONLY_WIFI.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)

        mobileData.performClick()
        waitUntil { mobileData.isChecked }
        assertEquals(SwitchState.OPEN_ALL.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)

        automatic.performClick()
        waitUntil { ShadowDialog.getLatestDialog() !is GuideDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { !automatic.isChecked }
        assertFalse(mobileData.isVisible)
        assertEquals(SwitchState.CLOSE.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)
    }
}
