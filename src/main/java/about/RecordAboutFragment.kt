/*
 * Sets up the about screen inside the preference fragment's view. The layout's toolbar becomes the
 * host activity's action bar, with an up button and the about title. Then the record_about
 * preferences are loaded, and the open source entry is set to open OpenSourceActivity through
 * FollowHandPanelUtils.
 */
package about

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.common.R as CommonR
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.common.widget.AutoIndentPreferenceFragment
import com.renlano.setting.R
import com.renlano.setting.opensource.OpenSourceActivity

/**
 * The about page: the app's icon, name and version, and the open source notices.
 */
class RecordAboutFragment : AutoIndentPreferenceFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! assumes the superclass returns a view. The toolbar setup below is skipped when
        // the host is not an AppCompatActivity.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        (activity as? AppCompatActivity)?.let { compatActivity ->
            compatActivity.setSupportActionBar(view.findViewById<COUIToolbar>(R.id.toolbar))
            compatActivity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setTitle(CommonR.string.setting_about)
            }
        }
        // This must run before findPreference below, which would otherwise find nothing to wire.
        addPreferencesFromResource(R.xml.record_about)
        // Returning true marks the click as handled. If the XML has no preference with this key,
        // the entry gets no listener.
        findPreference<Preference>(KEY_OPEN_SOURCE)?.setOnPreferenceClickListener {
            val context = it.context
            FollowHandPanelUtils.startActivity(context, Intent(context, OpenSourceActivity::class.java))
            true
        }
        return view
    }

    companion object {
        /**
         * This must match the open source preference's key in record_about, or the click listener
         * is never attached.
         */
        const val KEY_OPEN_SOURCE = "pref_record_open_source"
    }
}
