/*
 * Limits the widths of the four bottom-row text views so they fit side by side in the container,
 * after removing its horizontal margin on both sides. Each view's share is the usable width
 * divided by a count chosen from the panel flags, less 5 pixels.
 */
package app.playback.convert

import android.view.View
import app.playback.PlaybackViewModel
import app.playback.binding.PlaybackTimeBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R

class ConvertBottomButtonHelper {

    fun updateBottomViewMaxWidth(binding: PlaybackTimeBinding?, showStatus: PlaybackViewModel.PanelShowStatus?) {
        // Skipped when the binding is null or the time view is not visible.
        if (binding == null || binding.timeView.visibility != View.VISIBLE) {
            return
        }
        val containerWidth = binding.containerLayout.width
        val margin = binding.containerLayout.resources
            .getDimensionPixelSize(R.dimen.play_layout_mark_marginHorizontal)
        val totalWidth = containerWidth - margin * 2
        val convertShowSwitch = showStatus?.convertShowSwitch ?: false
        val hasSummary = showStatus?.hasSummary() ?: false
        // Both flags set gives 4, neither gives 2, exactly one gives 3.
        val divideCount = when {
            convertShowSwitch && hasSummary -> 4
            !convertShowSwitch && !hasSummary -> 2
            else -> 3
        }
        val minWidth = binding.timeView.minWidth
        // Integer division: a container of 1000 with margin 20 gives 960, so both flags give 960 /
        // 4 - 5 = 235 and one flag gives 960 / 3 - 5 = 315.
        val maxWidth = totalWidth / divideCount - 5
        DebugUtil.i("PlaybackConvertBottomButtonHelper", "setBottomViewMaxWidth maxWidth =$maxWidth  ,minWidth =$minWidth")
        // Min width is lowered to the cap so it never exceeds the max width set below.
        if (minWidth > maxWidth) {
            binding.animatedTextView.minWidth = maxWidth
            binding.titleView.minWidth = maxWidth
            binding.timeView.minWidth = maxWidth
            binding.repeatTextView.setMinWidth(maxWidth)
        }
        // Widths are reassigned only when the cap has changed.
        if (maxWidth != binding.timeView.maxWidth) {
            binding.animatedTextView.maxWidth = maxWidth
            binding.titleView.maxWidth = maxWidth
            binding.timeView.maxWidth = maxWidth
            binding.repeatTextView.setMaxWidth(maxWidth)
        }
    }
}
