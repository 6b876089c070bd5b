/*
 * Watches touches on a RecyclerView and cancels the fragment's drag job when a gesture ends with
 * an up, cancel or outside event. It never intercepts: returning false lets every event continue
 * to the list. A null or completed job is left alone, so nothing is logged or cancelled for it.
 */
package browse

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil

class TouchCancelListener(private val fragment: BrowseFragment) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                // A finished touch stops a drag that has not completed yet
                fragment.dragJob?.run {
                    if (!isCompleted) {
                        DebugUtil.i(fragment.logTag, "item touch cancel drag. action=${e.action}")
                        cancel(null)
                    }
                }
            }
        }
        return false
    }
}
