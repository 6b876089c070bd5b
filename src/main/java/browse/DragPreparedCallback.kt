/*
 * Runs once drag preparation ends. If the drag started, it can give long-press haptic feedback and
 * marks the session's task as paused; otherwise it removes the view's drag listener.
 */
package browse

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import accessibility.RecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DragPreparedCallback(
    private val vibrate: Boolean,
    private val context: Context,
    private val dragSession: DragSession,
    private val view: View
) : ((Boolean) -> Unit) {
    override fun invoke(start: Boolean) {
        if (start) {
            // hapticFeedback
            if (vibrate) {
                val act = context as? AppCompatActivity
                if (act != null) {
                    // The feedback runs on the main thread, tied to the activity's lifecycle. A
                    // context that is not an activity skips it.
                    act.lifecycleScope.launch(Dispatchers.Main) {
                        view.performHapticFeedback(
                            HapticFeedbackConstants.LONG_PRESS
                        )
                    }
                }
            }
            // postValue, unlike setValue, may be called from any thread.
            RecordItem.pauseLiveDataMap[dragSession.itemId]?.postValue(true)
        } else {
            view.setOnDragListener(null)
        }
    }

}
