package browse

import android.view.DragEvent
import android.view.View
import accessibility.RecordItem
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record

/**
 * Set on the dragged row while its records are being dragged out. When the drag ends the row's
 * drag foreground is cleared, and onDragEnd gets whether the drop was taken, so the list reloads
 * after a drop that may have changed the files.
 */
class RecordDragListener(
    private val dragSession: DragSession,
    private val records: List<Record>,
    private val onDragEnd: (Boolean) -> Unit
) : View.OnDragListener {
    override fun onDrag(v: View, event: DragEvent): Boolean {
        if (event.action == DragEvent.ACTION_DRAG_ENDED) {
            DebugUtil.i("RecordFileDragHelper", "drag ended, size=${records.size}, result=${event.result}")
            v.setOnDragListener(null)
            RecordItem.pauseLiveDataMap[dragSession.itemId]?.value = false
            onDragEnd(event.result)
        }
        return true
    }
}
