package com.renlano.browsefile.home.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.garberex.appcompat.checkbox.COUICheckBox
import com.renlano.browsefile.R
import com.renlano.common.widget.ClickScaleCardView

/**
 * Card that passes Checkable calls to its inner checkbox. With no checkbox found, setChecked and
 * toggle do nothing and isChecked is false.
 */
class CheckboxLayout : ClickScaleCardView, Checkable {

    private var checkBox: COUICheckBox? = null
    private var checkedAnimator: Animator? = null
    private var uncheckedAnimator: Animator? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    private fun cancelAnimators() {
        checkedAnimator?.cancel()
        checkedAnimator = null
        uncheckedAnimator?.cancel()
        uncheckedAnimator = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        checkBox = findViewById<View>(R.id.checkbox) as? COUICheckBox
    }

    override fun onRelease() {
        super.onRelease()
        cancelAnimators()
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            // 2 is fully checked and 0 unchecked. State 1 is never set here but still reads as
            // checked.
            checkBox?.state = 2
        } else {
            checkBox?.state = 0
        }
    }

    override fun isChecked(): Boolean {
        // 全选或部分选中都算选中
        return arrayOf(2, 1).contains(checkBox?.state)
    }

    override fun toggle() {
        checkBox?.toggle()
    }
}
