/*
 * Builds a top-tip banner with an icon, a text and two buttons, and wraps it in a full-width frame
 * with top and bottom margins. Each button gets a CloudGuideClickListener that holds this view and
 * an index: 0 for the negative button, 1 for the positive one.
 */
package com.renlano.browsefile.home.view.brivezo

import accessibility.BrowseAdapter
import android.content.Context
import android.widget.FrameLayout
import app.dalvavel.CloudGuideClickListener
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.renlano.common.R
import compat.ColorResolver

class CloudGuideTipView constructor(context: Context, val callback: BrowseAdapter) : FrameLayout(context) {

    init {
        val topTip = COUIDefaultTopTips(context)
        topTip.setStartIcon(ColorResolver.DrawableFactory.loadDrawable(topTip.context, com.renlano.browsefile.R.drawable.ic_cloudkit_guide_tips))
        topTip.setTipsText(context.getString(R.string.cloudkit_guide_tips))
        topTip.setNegativeButton(context.getString(R.string.cloud_ignore))
        topTip.setPositiveButton(context.getString(R.string.permission_open_dialog))
        // The index passed as the second argument is the only thing that tells the two listeners
        // apart, since both hold the same view.
        topTip.setNegativeButtonListener(CloudGuideClickListener(this, 0))
        topTip.setPositiveButtonListener(CloudGuideClickListener(this, 1))
        addView(topTip)

        // Params are assigned first so the cast below gets a FrameLayout.LayoutParams to set
        // margins on. Reassigning at the end applies the margins and asks for a new layout.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val lp = layoutParams as LayoutParams
        lp.setMargins(
            0,
            context.resources.getDimensionPixelOffset(com.renlano.base.R.dimen.dp25),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.dp4)
        )
        layoutParams = lp
    }
}
