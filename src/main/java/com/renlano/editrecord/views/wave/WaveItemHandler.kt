/*
 * Steps the shared static EditWaveItemView.sPixelsPerMs toward half the dp1 dimension on the main
 * thread, redrawing the view each step. Message 1 raises it and message 2 lowers it, and each run
 * re-posts the same message 60 ms later until the threshold is crossed.
 */
package com.renlano.editrecord.views.wave

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renlano.common.R
import java.lang.ref.WeakReference

class WaveItemHandler(itemView: EditWaveItemView) : Handler(Looper.getMainLooper()) {

    /**
     * Held weakly so pending messages do not keep a detached view alive; once it is collected, the
     * next message returns and the loop ends.
     */
    private val itemViewRef: WeakReference<EditWaveItemView?> = WeakReference(itemView)

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // 每60ms增加0.1，直到达到dp1的一半
            1 -> {
                val view = itemViewRef.get() ?: return
                // The last step can overshoot by up to 0.1: with a target of 1.5, a value of 1.45
                // becomes 1.55.
                if (EditWaveItemView.sPixelsPerMs < view.resources.getDimension(R.dimen.dp1) / 2) {
                    EditWaveItemView.sPixelsPerMs += 0.1f
                    msg.what = 1
                    sendEmptyMessageDelayed(1, 60L)
                }
                view.postInvalidateOnAnimation()
            }
            // 每60ms减少0.1，直到降到dp1的一半
            2 -> {
                val view = itemViewRef.get() ?: return
                if (EditWaveItemView.sPixelsPerMs > view.resources.getDimension(R.dimen.dp1) / 2) {
                    EditWaveItemView.sPixelsPerMs -= 0.1f
                    msg.what = 2
                    sendEmptyMessageDelayed(2, 60L)
                }
                view.postInvalidateOnAnimation()
            }
        }
    }
}
