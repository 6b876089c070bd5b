/*
 * Watches the recording file's path and stops recording when the file is changed, moved or
 * deleted, unless state.deletedBySelf is set. Only ATTRIB, MOVED_FROM, DELETE and MOVE_SELF events
 * count. For those events a toast is shown and stop event 6 is sent if
 * RecordStopExceptionProcessor lists it as supported; otherwise an error is logged.
 */
package recorder.control

import android.content.Context
import android.os.FileObserver
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R

/** 监听文件变化 */
class RecordFileObserver(path: String,
                         private val state: RecordFileState
    ): FileObserver(path) {
    override fun onEvent(event: Int, path: String?) {
        // Events are compared by equality, so only these exact values match.
        if(event == FileObserver.ATTRIB || event == FileObserver.MOVED_FROM || event == FileObserver.DELETE
            || event == FileObserver.MOVE_SELF) {
            val context = BaseApplication.getAppContext()
            DebugUtil.d("RecordFileObserver", "FileObserver onEvent\t event=$event path:$path mIsDeleteBySelf= ${state.deletedBySelf}")
            if (state.deletedBySelf) {
                return
            }
            ToastManager.showShortToast(context, R.string.file_change_or_del)
            val eventId = 6L
            if (RecordStopExceptionProcessor.supportedEvents.contains(eventId)) {
                RecordStopExceptionProcessor.dispatchStopEvent(eventId)
            } else {
                DebugUtil.e("RecordStopExceptionProcessor", "dispatchStopEvent inputEvent $eventId not supported")
            }
        }
    }
}
