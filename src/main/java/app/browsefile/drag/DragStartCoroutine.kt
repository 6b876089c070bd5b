package app.browsefile.drag

import android.annotation.SuppressLint
import android.view.View
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.renlano.browsefile.drag.view.ItemDragShadowBuilder
import com.renlano.common.databean.Record

@SuppressLint("NewApi")
suspend fun dragStartCoroutine(
    checkedList: List<Record>,
    dragStartedView: View,
    resultCallback: (Boolean) -> Unit,
) {
    // A failure is only logged. The callback is not invoked when an exception is thrown or there
    // are no records.
    try {
        val clipData = ClipDataFactory.buildClipData(checkedList)
        if (clipData != null) {
            val count = clipData.itemCount
            // GLOBAL lets other apps accept the drop, and GLOBAL_URI_READ grants them read access
            // to the content URIs.
            // The clip data is built on the caller's background thread; the drag itself starts on
            // the main thread, as views require.
            val result = withContext(Dispatchers.Main) { dragStartedView.startDragAndDrop(
                clipData,
                ItemDragShadowBuilder(
                    dragStartedView,
                    count
                ),
                "drag_from_recorder",
                View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_OPAQUE
            ) }
            resultCallback.invoke(result)
            DebugUtil.i("RecordFileDragHelper", "startDragAndDrop clipData.itemCount=" + clipData.itemCount + ", result=" + result)
        }
    } catch (e: Throwable) {
        DebugUtil.e("RecordFileDragHelper", "startDragAndDrop error", e)
    }
}
