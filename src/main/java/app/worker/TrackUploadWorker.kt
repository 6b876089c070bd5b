/*
 * Runs upload work for one app id on a dedicated HandlerThread. Callers post Messages through send
 * or sendDelayed, which serialize on a shared lock and skip a message when one with the same what
 * code is already queued, except code 10 in send. WorkerHandler then dispatches on the what code:
 * a single-bean upload, a full flush, a remote config update, or a flush by timing or hash upload
 * type with arg2 as the data type.
 */
package app.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.mode.enums.UploadType
import app.track.TrackRegistry
import app.utils.logger
import com.oplus.nearx.track.internal.record.TrackBean
import track.upload.TrackUploadManager

class TrackUploadWorker(val appId: Long, trackUploadManager: TrackUploadManager) {

    val lock = Any()

    val handler: WorkerHandler?

    init {
        // The thread is started before its looper is read, so the handler can be built on it; the
        // second argument is the thread priority.
        val thread = HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId", 5)
        thread.start()
        val looper = thread.looper
        handler = WorkerHandler(looper, trackUploadManager)
    }

    fun send(message: Message) {
        synchronized(lock) {
            val workHandler = handler
            if (workHandler == null) {
                logger.warn("Worker", "Dead worker dropping a message: " + message.what)
            } else {
                val what = message.what
                // Realtime messages are always queued; others only when none is pending
                if (what == 10 || !workHandler.hasMessages(what)) {
                    logger.d(
                        "Worker",
                        "appId=[" + appId + "] send immediately messageId=[" + message.what + "]---current thread[" +
                            Thread.currentThread() + "]"
                    )
                    workHandler.sendMessage(message)
                }
            }
        }
    }

    /**
     * Unlike send, no what code bypasses the duplicate check here, so a delayed message with a
     * pending twin is dropped with only a warning.
     */
    fun sendDelayed(message: Message, delayMillis: Long) {
        synchronized(lock) {
            val workHandler = handler
            if (workHandler == null) {
                logger.warn("Worker", "Dead worker dropping a message: " + message.what)
            } else if (!workHandler.hasMessages(message.what)) {
                logger.d(
                    "Worker",
                    "appId=[" + appId + "] delay " + delayMillis + "ms send messageId=[" + message.what +
                        "]---current thread[" + Thread.currentThread() + "]"
                )
                workHandler.sendMessageDelayed(message, delayMillis)
            } else {
                logger.warn("Worker", "appId=[" + appId + "] mHandler has Messages what: " + message.what)
            }
        }
    }

    class WorkerHandler(looper: Looper, val trackUploadManager: TrackUploadManager) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            try {
                // arg1 carries the app id for every message type, while arg2 is read as the data
                // type for flushes and as the config version for codes 1281 and 50351.
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2
                logger.d("Worker", "appId[" + appId + "] do upload messageId=[" + msg.what + "]")
                when (msg.what) {
                    10 -> {
                        val bean = msg.obj as TrackBean
                        trackUploadManager.uploadWithTrackBean(bean)
                    }
                    400 -> trackUploadManager.flushAll()
                    1281, 50351 -> {
                        val productId = msg.obj as String
                        val version = msg.arg2
                        logger.d("Worker", "do delay notifyUpdate(" + productId + ", " + version + ")")
                        TrackRegistry.get(appId).remoteConfigManager.n(productId, version)
                    }
                    100, 101, 110, 111 -> trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    300, 301, 310, 311 -> trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    else -> logger.warn("Worker", "Unexpected message received by TrackData worker: " + msg)
                }
            } catch (e: RuntimeException) {
                // Only RuntimeExceptions are caught, so a failed cast of msg.obj or a failing
                // upload is logged instead of escaping handleMessage.
                logger.warn("Worker", "Worker throw an unhandled exception", e)
            }
        }
    }
}
