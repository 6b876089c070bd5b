/*
 * Wraps an insets listener so that onApplyInsets runs only when the insets differ, by equals, from
 * the last ones seen. The first call always passes, because the stored value starts as null.
 */
package com.renlano.base.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.utils.DebugUtil

abstract class DeDuplicateInsetsCallback : OnApplyWindowInsetsListener {
    private var lastWindowInsets: WindowInsetsCompat? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (this.lastWindowInsets != insets) {
            DebugUtil.i(TAG, "lastWindowInsets $lastWindowInsets, insets $insets")
            this.lastWindowInsets = insets
            this.onApplyInsets(v, insets)
        }
        // The insets are returned unconsumed either way, so child views still receive them.
        return insets
    }

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)
    companion object {
        var TAG: String = "DeDuplicateInsetsCallback"
    }
}
