/*
 * Provides a switch preference whose title colour and checked state depend on dataReady. That flag
 * is read from the isDataReady styleable attribute at construction, defaults to false, and can be
 * changed later. While dataReady is false, the title uses the disabled neutral colour and any
 * click ends unchecked. Otherwise the title uses the primary neutral colour.
 */
package com.renlano.playback.audio.setting

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.R as PreferenceR
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUISwitchPreference
import com.renlano.playback.R
import com.support.appcompat.R as SupportR

class MySwitchPreference : COUISwitchPreference {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, PreferenceR.attr.switchPreferenceStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * The parent always receives switchPreferenceStyle as its default style attribute. The passed
     * defStyleAttr is used only to read the custom attributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs,
        PreferenceR.attr.switchPreferenceStyle, defStyleRes
    ) {
        val pairs = context.obtainStyledAttributes(
            attrs, R.styleable.PlaySettingSwitchPreference, defStyleAttr, defStyleRes
        )
        dataReady = pairs.getBoolean(R.styleable.PlaySettingSwitchPreference_isDataReady, false)
        // The typed array has to be recycled once the flag has been read.
        pairs.recycle()
    }

    var dataReady = false
    /**
     * The colour follows dataReady only at bind time, so changing the flag does not recolour the
     * title until the item is bound again.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        var title: TextView? = null
        holder?.findViewById(android.R.id.title)?.let {
            title = it as? TextView
        }
        title?.setTextColor(
            if (dataReady) COUIContextUtil.getAttrColor(
                title!!.context, SupportR.attr.couiColorPrimaryNeutral
            ) else
                COUIContextUtil.getAttrColor(title!!.context, SupportR.attr.couiColorDisabledNeutral)
        )
    }

    override fun onClick() {
        super.onClick()
        // The base click toggles first and is then forced back to unchecked, so the switch cannot
        // stay on without data.
        if (!dataReady) {
            setChecked(false)
        }
    }
}
