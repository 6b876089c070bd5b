/*
 * A chip group whose height can be capped by the max_height attribute. When that value is
 * positive, measuring replaces the parent's height spec with an AT_MOST spec of that size.
 * Otherwise the parent's spec is passed through unchanged.
 */
package com.renlano.playback.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.ChipGroup
import com.renlano.playback.R

class RestrictChipGroup : ChipGroup {

    private var maxHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        val a =
            context.obtainStyledAttributes(attrs, R.styleable.RestrictChipGroup)
        // getLayoutDimension also accepts match_parent or wrap_content, which are negative and so
        // leave the cap off. A missing attribute keeps the value at 0.
        maxHeight = a.getLayoutDimension(R.styleable.RestrictChipGroup_max_height, maxHeight)
        a.recycle()
    }

    @SuppressLint("RestrictedApi")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(
                maxHeight, MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }
}
