/*
 * A preference row that finds its restore-all text button on each bind and gives it a press
 * ripple. It hands the button to footerListener for setup and forwards the button's clicks to that
 * listener. The listener is read at bind time and again at click time, so it can be set or
 * replaced before either happens.
 */
package com.renlano.playback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.renlano.playback.R

class PlaySettingFooterPreference : COUIPreference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * When this is null, the button is left unconfigured and its clicks do nothing.
     */
    var footerListener: FooterListener? = null
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.itemView?.findViewById<TextView>(R.id.tv_play_setting_restore_all)?.apply {
            COUITextViewCompatUtil.setPressRippleDrawable(this)
            footerListener?.bindButton(this)
            setOnClickListener {
                footerListener?.onClick()
            }
        }
    }

    interface FooterListener {
        fun bindButton(button: TextView)

        fun onClick()
    }
}
