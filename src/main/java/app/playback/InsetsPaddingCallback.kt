/*
 * Applies system bar insets to the playback layout. Left, top and right go onto the view's own
 * padding, bottom goes onto the button panel, and any open convert popup window is dismissed each
 * time insets arrive.
 */
package app.playback

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback

internal class InsetsPaddingCallback(
    private val fragment: PlaybackFragment
) : DeDuplicateInsetsCallback() {
    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val f = fragment
        val bars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        // The view keeps its current bottom padding, so the bottom inset is not applied twice.
        v.setPadding(bars.left, bars.top, bars.right, v.paddingBottom)
        f.binding.buttonPanel.root.updatePadding(
            bottom = bars.bottom
        )
        DebugUtil.i(TAG, "onApplyInsets")
        f.getConvertFragment()?.convertManager?.convertViewController?.dismissPopupWindow()
    }
}
