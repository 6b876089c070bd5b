/*
 * Pads the view by the system bar insets taken regardless of visibility, so the padding stays the
 * same whether the bars are hidden or shown. A 24 px status bar and a 48 px navigation bar give
 * top padding 24 and bottom padding 48.
 */
package com.renlano.base.view

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.utils.DebugUtil

open class RootViewPersistentInsetsCallback : DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val stableStatusBarInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        // The two visibility checks, the visible insets and the cutout insets are used only in the
        // log line.
        val statusBarInsets = insets.isVisible(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = insets.isVisible(WindowInsetsCompat.Type.navigationBars())
        val cutoutInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())
        DebugUtil.i(TAG, "onApplyInsets : systemBarInsets $systemBarInsets, stableStatusBarInsets $stableStatusBarInsets, cutoutInsets $cutoutInsets, statusBarVisibility: $statusBarInsets, navigationBarVisibilty $navigationBarInsets")
        v.setPadding(stableStatusBarInsets.left, stableStatusBarInsets.top, stableStatusBarInsets.right, stableStatusBarInsets.bottom)
    }
}
