/*
 * A settings screen acts as the host, and the start of the transparent page is taken from the
 * host's shadow. That intent then builds the page, whose "Turn on" view is clicked. The main
 * looper is idled so the click's work runs before the checks.
 */
package com.renlano.common.permission

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.renlano.browsefile.viewWithText
import com.renlano.common.base.CommonApplication
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Without the notification permission, a screen asks for it once through the transparent page's
 * bar; its "Turn on" action opens the app's settings page and closes the bar's page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class)
class NotificationPermissionTest {

    @Test
    fun theBarOpensTheAppSettingsOnce() {
        val host = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        PermissionActivity.showRequestNotificationPermissionSnackBar(host)
        // nextStartedActivity removes the intent it returns, so the final check sees only what the
        // second ask starts.
        val barIntent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(NotificationPermissionSnackBarTransparentActivity::class.java.name, barIntent.component!!.className)

        val page = Robolectric.buildActivity(NotificationPermissionSnackBarTransparentActivity::class.java, barIntent).setup().get()
        // The flag is static on the page's class and is already set once the page has been set up.
        assertTrue(NotificationPermissionSnackBarTransparentActivity.isNotificationSnackBarShowing)
        viewWithText(page.window.decorView, "Turn on")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The page itself starts the settings intent, not the host.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).nextStartedActivity.action)
        assertTrue(page.isFinishing)
        // Shown once: a second ask starts nothing.
        PermissionActivity.showRequestNotificationPermissionSnackBar(host)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
