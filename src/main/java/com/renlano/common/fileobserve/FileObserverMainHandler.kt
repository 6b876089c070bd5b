/*
 * Moves file-observer events onto the thread of the given looper. dispatchMessage packs the event
 * id, path and allPath into a Bundle and sends it. handleMessage unpacks the Bundle and calls
 * onEvent on the MultiFileObserver. The observer is held weakly, so events that arrive after it
 * has been collected are dropped.
 */
package com.renlano.common.fileobserve

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

class FileObserverMainHandler (
    looper: Looper,
    fileObserver: MultiFileObserver) : Handler(looper) {

    companion object {
        private const val MSG_ID = 10221
        private const val MSG_CONTENT_EVENT_ID = "eventId"
        private const val MSG_CONTENT_PATH = "path"
        private const val MSG_CONTENT_ALL_PATH = "allPath"
    }

    private val instance: WeakReference<MultiFileObserver> = WeakReference(fileObserver)

    /**
     * Any thread may call this; onEvent runs later, on the looper passed to the constructor.
     */
    fun dispatchMessage(eventId: Int, path: String?, allPath: String?) {
        val bundle = Bundle()
        bundle.putInt(MSG_CONTENT_EVENT_ID, eventId)
        bundle.putString(MSG_CONTENT_PATH, path)
        bundle.putString(MSG_CONTENT_ALL_PATH, allPath)
        val msg = obtainMessage(MSG_ID)
        msg.data = bundle
        sendMessage(msg)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_ID -> {
                // A Bundle without an event id yields 0, and missing paths yield null.
                msg.data?.let { data ->
                    instance.get()?.onEvent(data.getInt(MSG_CONTENT_EVENT_ID, 0),
                            data.getString(MSG_CONTENT_PATH), data.getString(MSG_CONTENT_ALL_PATH))
                }
            }
            else -> { }
        }
    }
}
