/*
 * Pads the view with the system bars insets taken while ignoring visibility, on each distinct
 * insets dispatch that the parent class lets through. The padding therefore stays the same whether
 * the bars are shown or hidden.
 */
package com.oplus.questionnaire.data

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * The root view pads itself with the system bars insets, ignoring their visibility.
 */
open class RootViewPersistentInsetsCallback : DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val visibleSystemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ignoringVisibilityBarsInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        insets.isVisible(WindowInsetsCompat.Type.statusBars())
        insets.isVisible(WindowInsetsCompat.Type.navigationBars())
        val realCutoutInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())

        // This replaces any padding v already had. For example, a 24px status bar and a 48px
        // navigation bar give top 24 and bottom 48, even while the bars are hidden.
        v.setPadding(
            ignoringVisibilityBarsInsets.left,
            ignoringVisibilityBarsInsets.top,
            ignoringVisibilityBarsInsets.right,
            ignoringVisibilityBarsInsets.bottom
        )
    }
}
