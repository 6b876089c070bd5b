/*
 * Returns the ll_speaker layout from the recycler view's second attached child when the predicate
 * holds, otherwise null.
 */
package app.convert.callbacks

import android.view.View
import android.widget.LinearLayout
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertViewController

class SpeakerLayoutProvider(
        private val isOnConvertWhenViewPager2IDLE: () -> Boolean,
        private val controller: ConvertViewController) : () -> View? {
    override fun invoke(): View? {
        return if (isOnConvertWhenViewPager2IDLE()) {
            // getChildAt(1) is the second attached child, not adapter position 1; with fewer than
            // two children it gives null.
            controller.recyclerView?.layoutManager?.
                    getChildAt(1)?.findViewById<LinearLayout>(R.id.ll_speaker)
        } else null
    }
}
