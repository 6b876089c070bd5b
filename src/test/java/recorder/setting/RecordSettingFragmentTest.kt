/*
 * Each test builds SettingRecorderActivity, takes the RecordSettingFragment tagged
 * "setting_fragment" and calls onPreferenceClick on one entry. It then drains the work that click
 * queued before checking stored settings, the started activity or visibility. texts collects every
 * TextView's text under a view, depth first in child order, after the list view has been measured
 * and laid out so that its rows exist.
 */
package recorder.setting

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.preference.COUIPreference
import com.renlano.common.permission.PermissionProxyActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.OPSettingUtils
import com.renlano.setting.setting.SettingRecorderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.renlano.common.base.CommonApplication

/**
 * The settings screen: picking AAC in the audio format dialog saves the format and the entry
 * shows it; turning on photo mark suggestions asks for the photos permission; recording in other apps
 * stays hidden on a phone without the audio monitor app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class)
class RecordSettingFragmentTest {

    @Test
    fun choosingAFormatSavesItAndShowsIt() {
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        val format = fragment.findPreference<COUIPreference>("pref_setting_record_format")!!

        fragment.onPreferenceClick(format)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick with a null view still calls the list's item click listener; position 1
        // is the second choice in the list.
        dialog.listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        // Reads the stored format back from settings rather than from the entry, so the save is
        // checked apart from the display.
        assertEquals(6, OPSettingUtils.getOPAudioFormat(activity))
        fragment.listView.measure(0, 0)
        // Measuring with 0, an unspecified size, and laying out in a 1080 by 2000 frame lets the
        // RecyclerView bind its rows, so texts finds their TextViews.
        fragment.listView.layout(0, 0, 1080, 2000)
        assertTrue(texts(fragment.listView).contains("AAC"))
    }

    @Test
    fun photoMarkSuggestionsAskForThePhotosPermission() {
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment
        val photoMarks = fragment.findPreference<androidx.preference.Preference>("pref_setting_record_picture_recommendation")!!

        // Past the quick-click guard (300 ms of the device clock).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.onPreferenceClick(photoMarks)
        // The click hands its work to the fragment's executor; waiting on an empty task queued
        // after it, with tasks taken in order, lets that work finish first.
        fragment.executor.submit {}.get()
        // Then the main looper runs what that work posted back, such as the permission request.
        shadowOf(Looper.getMainLooper()).idle()

        // The request is a start for result of PermissionProxyActivity, carrying the permissions
        // to ask for in EXTRA_PERMISSIONS.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PermissionProxyActivity::class.java.name, request.component!!.className)
        assertEquals(
            listOf(PermissionUtils.READ_IMAGE_PERMISSION()),
            request.getStringArrayExtra(PermissionProxyActivity.EXTRA_PERMISSIONS)!!.toList()
        )
    }

    @Test
    fun recordingInOtherAppsIsHiddenWithoutTheAudioMonitorApp() {
        val activity = Robolectric.buildActivity(SettingRecorderActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("setting_fragment") as RecordSettingFragment

        // No audio monitor package is installed here, unlike in RecordSettingJobsTest's setup, so
        // the entry is hidden.
        assertFalse(fragment.findPreference<COUIPreference>("pref_setting_record_for_third_app")!!.isVisible)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
