/*
 * Turns seek bar drags into position text and seek requests for an ItemBrowsePlayInfoLayout. Start
 * and stop report tracking to its OnSeekBarListener; only while the layout is visible and not
 * hiding does start call onTouchAllowed and stop call seekTo.
 */
package browsefile.playinfo

import android.view.View
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

internal class PlayInfoSeekBarListener(val layout: ItemBrowsePlayInfoLayout, val seekBar: COUISeekBar) :
    COUISeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: COUISeekBar, progress: Int, fromUser: Boolean) {
        // Progress is taken as a fraction of 1000 of the duration: progress 250 with duration
        // 80000 gives 20000.
        val newPosition = (progress * 1.0f / 1000 * layout.getDuration()).toLong()
        layout.progressView.text = currentInMsFormatTimeExclusive(newPosition, layout.getDuration())
    }

    override fun onStartTrackingTouch(seekBar: COUISeekBar) {
        layout.getOnSeekBarListener()?.setTracking(true)
        val anim = layout.exitAnimator
        // setTracking(true) has already run, so tracking is reported even when this touch is then
        // ignored.
        if (anim?.isRunning == true || layout.visibility != View.VISIBLE) {
            DebugUtil.d(
                "ItemBrowsePlayInfoLayout",
                "onStartTrackingTouch: exitAnim is running or play area not visible "
            )
            return
        }
        layout.getOnSeekBarListener()?.onTouchAllowed()
    }

    override fun onStopTrackingTouch(seekBar: COUISeekBar) {
        layout.getOnSeekBarListener()?.setTracking(false)
        val anim = layout.exitAnimator
        if (anim?.isRunning == true || layout.visibility != View.VISIBLE) {
            DebugUtil.d(
                "ItemBrowsePlayInfoLayout",
                "onStopTrackingTouch: exitAnim is running or play area not visible "
            )
            return
        }
        var newPosition = (this.seekBar.progress * 1.0f / 1000 * layout.getDuration()).toLong()
        val point = 100L
        // A drag to the very end is pulled back by 100: duration 60000 at progress 1000 seeks to
        // 59900, while a duration of 100 or less is left unchanged.
        if (newPosition > point && newPosition == layout.getDuration()) {
            newPosition -= point
        }
        DebugUtil.i("ItemBrowsePlayInfoLayout", "onStopTrackingTouch = $newPosition")
        layout.getOnSeekBarListener()?.seekTo(newPosition)
    }
}
