/*
 * Tests the cloud sync page reached from Settings. openSyncPageFromSettings clicks the sync entry
 * in the settings fragment, catches the activity start that Robolectric records, and builds that
 * activity from the same intent to get its fragment. The test then works through three steps in
 * order: switch on, allow mobile data, switch off. At each step it waits for the dialog or switch
 * state and checks CloudSyncManager's sync switch state. Each step starts from the state the one
 * before it left.
 */
package com.milelia.cloudkit.sync.ui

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
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import recorder.setting.RecordSettingFragment

/**
 * Settings -> cloud sync: signed out, turning sync on signs in on the account app's page, asks through
 * the guide and opens it over WLAN only; mobile data can be allowed; turning it off asks again.
 */
class SettingRecordSyncTest : SignedInCloudSyncTest() {

    private fun openSyncPageFromSettings(app: Application): SettingRecordSyncFragment {
        val settings = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val settingsFragment = settings.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        // Runs pending main-thread work so the settings fragment has its preferences before one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        settingsFragment.onPreferenceClick(settingsFragment.findPreference<COUIJumpPreference>("pref_setting_record_sync")!!)
        // The click only records an activity start on the application, so this polls for up to 4
        // seconds until one appears.
        waitUntil(4) { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the recorded intent; it is then built by hand, because
        // Robolectric does not launch started activities itself.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingRecordSyncActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(SettingRecordSyncActivity::class.java, intent).setup().get()
        // Lets the sync activity add its fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag("SettingRecordSyncFragment") as SettingRecordSyncFragment
    }

    @Test
    fun turnOnOverWlanThenAllNetworksThenOff() {
        val app = RuntimeEnvironment.getApplication()
        // The sign-in step runs first and the account is then signed out, so the page opens with
        // no account signed in.
        signInWithFileAccess()
        AccountAgent.signOut()
        // Telephony is reported as present before the page is built, so the page sees a device
        // with a mobile network.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)

        val page = openSyncPageFromSettings(app)
        val automatic = page.findPreference<COUISwitchPreference>("automatic_syn")!!
        val mobileData = page.findPreference<COUISwitchPreference>("allow_data")!!
        assertFalse(automatic.isChecked)
        assertFalse(mobileData.isVisible)

        automatic.performClick()
        // Turning the switch on does not take effect at once; a GuideDialog must show and be
        // confirmed first.
        waitUntil(4) { (ShadowDialog.getLatestDialog() as? GuideDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as GuideDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil(4) { automatic.isChecked }
        assertTrue(mobileData.isVisible)
        assertFalse(mobileData.isChecked)
        // With mobile data still unchecked, the engine's state must be the WLAN-only one.
        assertEquals(SwitchState.OPEN_ONLY_WIFI.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)

        mobileData.performClick()
        waitUntil(4) { mobileData.isChecked }
        assertEquals(SwitchState.OPEN_ALL.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)

        automatic.performClick()
        // Turning off asks through a plain AlertDialog rather than the guide, so the wait ends
        // once the latest dialog is no longer a GuideDialog.
        waitUntil(4) { ShadowDialog.getLatestDialog() !is GuideDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The neutral button is the one that confirms turning off; only after it does the switch
        // clear and mobile data hide.
        waitUntil(4) { !automatic.isChecked }
        assertFalse(mobileData.isVisible)
        assertEquals(SwitchState.CLOSE.state, CloudSyncManager.getInstance().syncSwitchCompat.switchState)
    }
}
