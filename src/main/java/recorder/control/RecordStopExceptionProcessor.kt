/*
 * Keeps one process-wide list of listeners and forwards stop events to them, dropping any event id
 * outside the three supported ones. The list is a CopyOnWriteArrayList, so a listener that
 * registers or unregisters during a dispatch does not disturb the iteration in progress.
 */
package recorder.control

import com.renlano.base.utils.DebugUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the events that must end a recording to the registered listeners: 3 storage full,
 * 4 shutdown, 6 the file was changed or deleted from outside.
 */
object RecordStopExceptionProcessor {
    const val EVENT_STORAGE_FULL = 3L
    const val EVENT_SHUTDOWN = 4L
    const val EVENT_FILE_CHANGED = 6L

    val supportedEvents: Set<Long> = setOf(EVENT_STORAGE_FULL, EVENT_SHUTDOWN, EVENT_FILE_CHANGED)

    private val listeners = CopyOnWriteArrayList<StopEventListener>()

    interface StopEventListener {
        fun onStopEvent(eventId: Long)
    }

    @JvmStatic
    fun registerStopEventListener(listener: StopEventListener?) {
        // Null and duplicate listeners are ignored, so a listener receives each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun unRegisterStopEventListener(listener: StopEventListener?) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun dispatchStopEvent(eventId: Long) {
        if (!supportedEvents.contains(eventId)) {
            DebugUtil.e("RecordStopExceptionProcessor", "dispatchStopEvent inputEvent $eventId not supported")
            return
        }
        // Listeners run on the caller's thread, in registration order.
        listeners.forEach { it.onStopEvent(eventId) }
    }
}
