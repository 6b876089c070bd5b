package track.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.mode.enums.DataCategory
import com.oplus.nearx.track.internal.record.TrackBean
import track.upload.TrackUploadManager

/**
 * The real-time upload queue of one app id, on its own looper thread: a single bean (message 20) is
 * sent as it is, and a flush of a data type uploads that type's stored real-time events.
 */
class RealtimeTrackWorker(val appId: Long, private val trackUploadManager: TrackUploadManager) {

    private val handler = object : Handler(HandlerThread("track_realtime_upload_$appId").apply { start() }.looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 20) {
                trackUploadManager.uploadWithTrackBean(msg.obj as TrackBean)
            } else {
                trackUploadManager.scheduleRealtimeUpload(msg.arg2)
            }
        }
    }

    fun send(message: Message) {
        handler.sendMessage(message)
    }

    /** A flush already waiting for this data type covers this one too. */
    fun flushByDataType(dataType: Int) {
        val what = if (dataType == DataCategory.BIZ.value()) 200 else 210
        if (!handler.hasMessages(what)) {
            handler.sendMessage(handler.obtainMessage(what, appId.toInt(), dataType))
        }
    }
}
