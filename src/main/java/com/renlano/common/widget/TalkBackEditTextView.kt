/*
 * Extends COUIEditText with a way to attach an accessibility delegate built on
 * AccessibilityTouchHelper. Whenever node info is built for this view, the delegate runs the base
 * setup and passes the supplied text to info.T when it is non-empty. It then calls info.M with an
 * empty string and info.D with a fixed string.
 */
package com.renlano.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.garberex.appcompat.edittext.COUIEditText

class TalkBackEditTextView : COUIEditText{

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Each call replaces the delegate; the text is captured once and used for every node info
     * built after this.
     */
    fun setAccessibilityTouchHelper(text: String?) {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityTouchHelper(this) {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (!TextUtils.isEmpty(text)) {
                    info.T(text)
                }
                info.M("")
                info.D("com.renlano.common.widget.TalkBackEditTextView\$setAccessibilityTouchHelper\$1")
            }
        })
    }

}
