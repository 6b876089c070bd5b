/*
 * Runs a ten-second countdown with one-second ticks and ends by dismissing the controller's pop
 * view. A tick cancels the countdown once that view is no longer a child of recorderView, so a
 * bubble removed elsewhere is not dismissed again.
 */
package app.cydavia

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.widget.FrameLayout
import com.renlano.record.draviria.PopViewController

class PopViewHideTimer(
    private val recorderView: FrameLayout,
    private val controller: PopViewController,
) : CountDownTimer(10 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
    override fun onTick(millisUntilFinished: Long) {
        val popViewLocal = controller.popView ?: return
        // 使用本地PopView校验 气泡展示
        if (recorderView.indexOfChild(popViewLocal) == -1) {
            cancel()
        }
    }

    override fun onFinish() {
        controller.dismissPopView()
    }
}
