/*
 * A switch preference that hands taps on its summary text to the whole row, so tapping the summary
 * acts like tapping the item itself.
 */
package com.milelia.cloudkit.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference

class CustomSwitchPreference(context: Context?, attributeSet: AttributeSet?) : COUISwitchPreference(context, attributeSet) {
    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The parent binds the row first, so the summary view exists; the cast requires the
        // layout's platform summary view to be a TextView.
        val summaryTv = holder.findViewById(android.R.id.summary) as TextView
        //点击摘要时转交给整个条目处理
        summaryTv.setOnClickListener { holder.itemView.callOnClick() }
    }
}
