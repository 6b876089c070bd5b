/*
 * Filters repeated insets dispatches: the listener keeps the last insets it passed on and calls
 * the subclass's onApplyInsets only when a new dispatch differs from it by equals. The insets are
 * returned as received either way.
 */
package com.oplus.questionnaire.data

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Wrap {@link OnApplyWindowInsetsListener}, remove duplicate callback with same insets.
 */
abstract class DeDuplicateInsetsCallback : OnApplyWindowInsetsListener {

    companion object {
        var TAG = DeDuplicateInsetsCallback::class.java.simpleName
    }

    private var lastWindowInsets: WindowInsetsCompat? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The first dispatch always gets through, because lastWindowInsets starts as null.
        if (lastWindowInsets != insets) {
            lastWindowInsets = insets
            onApplyInsets(v, insets)
        }
        return insets
    }

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)
}
