/*
 * A preference row that binds like its parent, then turns off its card-list item's background
 * animation so the row's background does not animate.
 */
package com.renlano.setting.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUIPreference

class UnClickablePreference @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // A null holder skips this step; otherwise the item view must be a card-list selected-item
        // layout for the call to work.
        holder?.let {
            (it.itemView as COUICardListSelectedItemLayout).setBackgroundAnimationEnabled(false)
        }
    }
}
