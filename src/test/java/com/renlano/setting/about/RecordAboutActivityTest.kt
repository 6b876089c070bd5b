/*
 * Opens RecordAboutActivity, takes the PreferenceFragmentCompat in root_layout and clicks the
 * open-source preference by its key. It then builds OpenSourceActivity from the Intent that click
 * recorded and reads its licence TextView. Robolectric records started activities without
 * launching them, so the second screen is built by hand.
 */
package com.renlano.setting.about

import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.renlano.common.base.CommonApplication
import com.renlano.setting.R
import com.renlano.setting.opensource.OpenSourceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * About: its open source entry opens the notices, which show the text shipped in raw/notice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class)
class RecordAboutActivityTest {

    @Test
    fun aboutOpensTheOpenSourceNotices() {
        val about = Robolectric.buildActivity(RecordAboutActivity::class.java).setup().get()
        // The cast fails if root_layout holds anything other than a PreferenceFragmentCompat.
        val fragment = about.supportFragmentManager.findFragmentById(R.id.root_layout) as PreferenceFragmentCompat
        // findPreference returns null when the key isn't in the fragment's preferences, and the !!
        // then throws.
        fragment.findPreference<Preference>("pref_record_open_source")!!.performClick()

        val next = shadowOf(about).nextStartedActivity
        assertEquals(OpenSourceActivity::class.java.name, next.component!!.className)
        val notices = Robolectric.buildActivity(OpenSourceActivity::class.java, next).setup().get()
        val licence = notices.findViewById<TextView>(R.id.tv_licence).text.toString()
        // Only a phrase is checked, not the whole notice text.
        assertTrue(licence.contains("open source software"))
    }
}
