/*
 * Recolors the preference title on every bind, replacing the color the base class applied: it uses
 * the theme's primary color while the preference is enabled and the disabled neutral color
 * otherwise.
 */
package com.renlano.privacypolicy

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUIPreference

class PrivacyPolicyCOUIPreference(context: Context, attrs: AttributeSet) : COUIPreference(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val titleTextView = holder.findViewById(android.R.id.title) as TextView
        val primaryColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary, 0)
        val disabledColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorDisabledNeutral, 0)

        // State lists are matched in order, so the enabled state is tested first and the empty set
        // catches every other state; a disabled preference therefore falls through to
        // disabledColor.
        val enabledStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(primaryColor, disabledColor)
        )

        titleTextView.setTextColor(enabledStateList)
    }
}
