/*
 * Builds a playback settings page from an XML preference resource: one switch and four speed
 * marks, of which only one stays checked, plus a footer reset button. Clicks go through
 * onPreferenceTreeClick, which updates the check states and reports to a PlaySettingListener.
 * After each click, checkDefaultSelection tells the listener when the switch is off and the 1x
 * mark is selected. The listener must be assigned before onCreatePreferences runs, or it misses
 * onPreferenceAdded. The footer's enabled state comes from a parent PlaySettingDialogFragment.
 */
package observer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUIMarkPreference
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.playback.R
import com.renlano.playback.audio.setting.MySwitchPreference
import com.renlano.playback.view.PlaySettingFooterPreference
import com.support.appcompat.R.attr
import com.support.appcompat.R.color

class PlaySettingFragment : COUIPreferenceFragment() {
    var switchPreference: MySwitchPreference? = null
    var speed05Preference: COUIMarkPreference? = null
    var speed1Preference: COUIMarkPreference? = null
    var speed105Preference: COUIMarkPreference? = null
    var speed2Preference: COUIMarkPreference? = null
    /**
     * Filled in the order of the adds in onCreatePreferences, so a mark's index here is the index
     * reported to the listener; speed1Preference is index 1.
     */
    val speedPreferences = ArrayList<COUIMarkPreference?>()
    var listener: PlaySettingListener? = null
    /**
     * The speed mark chosen last, starting at speed1Preference; checkDefaultSelection compares
     * against it.
     */
    var selectedPreference: COUIMarkPreference? = null
    var footerText: TextView? = null

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        addPreferencesFromResource(com.renlano.playback.R.xml.play_setting_dialog_preference)

        switchPreference = findPreference<MySwitchPreference>("play_setting_switch_preference")
        speed05Preference =
            findPreference<COUIMarkPreference>("play_setting_speed_0_5_preference")
        speed1Preference = findPreference<COUIMarkPreference>("play_setting_speed_1_preference")
        speed105Preference =
            findPreference<COUIMarkPreference>("play_setting_speed_1_0_5_preference")
        speed2Preference =
            findPreference<COUIMarkPreference>("play_setting_speed_2_preference")

        findPreference<PlaySettingFooterPreference>("play_setting_footer_preference")
            ?.footerListener = object : PlaySettingFooterPreference.FooterListener {
            // Keeps the footer TextView for later setFooterEnabled calls; the footer stays
            // disabled unless the parent is a PlaySettingDialogFragment reporting true.
            override fun bindButton(textView: TextView) {
                footerText = textView
                val parentFragment = parentFragment
                setFooterEnabled(
                    (if (parentFragment is PlaySettingDialogFragment) parentFragment.getTextViewEnable()
                    else false)
                )
            }

            // Restores the defaults (switch off, only the 1x mark checked) by setting isChecked
            // directly; the listener is not notified here, only the parent's onResetClick runs.
            override fun onClick() {
                var parent = parentFragment
                (parent as? PlaySettingDialogFragment)?.onResetClick()
                switchPreference?.isChecked = false
                speed05Preference?.isChecked = false
                speed1Preference?.isChecked = true
                speed105Preference?.isChecked = false
                speed2Preference?.isChecked = false
                selectedPreference = speed1Preference
                BuryingPoint.addMultipleSpeed(speedPreferences.indexOf(speed1Preference))
                BuryingPoint.addSkipMuteSwitch("1")
                BuryingPoint.addRestoreAll()
            }
        }

        speedPreferences.add(speed05Preference)
        speedPreferences.add(speed1Preference)
        speedPreferences.add(speed105Preference)
        speedPreferences.add(speed2Preference)

        selectedPreference = speed1Preference
        // Only reaches a listener that was set before preference creation.
        listener?.onPreferenceAdded()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view = super.onCreateView(layoutInflater, viewGroup, bundle)
        // The embedded settings page has no app bar of its own
        view?.let { (it as? ViewGroup)?.removeView(it.findViewById(R.id.appbar_layout)) }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener so callbacks after destroy go nowhere.
        listener = null
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        if (preference == switchPreference) {
            listener?.onSwitchChanged(switchPreference?.isChecked == true)
            checkDefaultSelection()
        } else if (preference == speed05Preference ||
            preference == speed1Preference || preference == speed105Preference ||
            preference == speed2Preference
        ) {
            // The cast cannot fail, since the preference matched one of the four marks.
            val markPreference: COUIMarkPreference? = preference as COUIMarkPreference
            selectedPreference = markPreference
            // Keeps single selection: clicking the 2x mark unchecks the other three and reports
            // index 3.
            for (speedPreference in speedPreferences) {
                speedPreference?.isChecked = (markPreference == speedPreference)
            }
            listener?.onSpeedChanged(speedPreferences.indexOf(markPreference))
            checkDefaultSelection()
        }
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * Does nothing when the switch was never found, so a null switch never counts as the default
     * state.
     */
    fun checkDefaultSelection() {
        if ((switchPreference != null && (!(switchPreference?.isChecked == true))) &&
            (selectedPreference == speed1Preference)
        ) {
            this.listener?.onDefaultValueSelected()
        }
    }

    /**
     * A no-op until bindButton has stored the footer TextView; the enabled color falls back to 0
     * if the attribute is missing.
     */
    fun setFooterEnabled(enabled: Boolean) {
        footerText?.isEnabled = enabled
        if (enabled) {
            footerText?.setTextColor(
                COUIContextUtil.getAttrColor(
                    context, attr.couiColorPrimaryText, 0
                )
            )
        } else {
            footerText?.setTextColor(resources.getColor(color.coui_color_disabled_neutral))
        }
    }

    interface PlaySettingListener {
        fun onDefaultValueSelected()

        fun onPreferenceAdded()

        /**
         * index:0代表0.5的播放速度
         */
        fun onSpeedChanged(index: Int)

        fun onSwitchChanged(checked: Boolean)
    }
}
