// Stands in for the summary app's bound service (its binder pool and record summary service): it
// reads the transcript file the recorder hands it (sentences and marks), builds the summary from
// it, keeps the summary as a note (its notes side) and reports the states 0 to 8 to the
// recorder's listener.
package com.oplus.summary

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class SummaryBinderPoolService : Service() {

    companion object {
        private const val POOL = "com.oplus.summary.ISummaryBinderPool"
        private const val SERVICE = "com.oplus.summary.IRecordSummaryServiceBinder"
        private const val LISTENER = "com.oplus.summary.IRecordSummaryListener"

        /** Summaries this device may still make today; at 0 a request is refused (state 0). */
        @Volatile
        @JvmStatic
        var remainingCount: Long = 20

        /** The notes kept so far: note id to note text. */
        @JvmStatic
        val notes = ConcurrentHashMap<String, String>()
    }

    private val listeners = ArrayList<IBinder>()
    private val worker = Executors.newSingleThreadExecutor()
    @Volatile
    private var running: Bundle? = null

    private val recordService = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == INTERFACE_TRANSACTION) {
                reply?.writeString(SERVICE)
                return true
            }
            data.enforceInterface(SERVICE)
            when (code) {
                6 -> synchronized(listeners) { listeners.add(data.readStrongBinder()) }
                7 -> synchronized(listeners) { listeners.remove(data.readStrongBinder()) }
                2 -> summarize(if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else Bundle())
                else -> return super.onTransact(code, data, reply, flags)
            }
            reply?.writeNoException()
            return true
        }
    }

    private val pool = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == INTERFACE_TRANSACTION) {
                reply?.writeString(POOL)
                return true
            }
            if (code != 1) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(POOL)
            data.readString()
            val caller = data.readString()
            data.readStrongBinder()
            reply?.writeNoException()
            reply?.writeStrongBinder(if (caller == "record") recordService else null)
            return true
        }
    }

    override fun onBind(intent: Intent?): IBinder = pool

    private fun ids(request: Bundle) = Bundle().apply {
        putString("callId", request.getString("callId"))
        putString("mediaId", request.getString("mediaId"))
        putString("md5", request.getString("md5"))
    }

    private fun summarize(request: Bundle) {
        val current = running
        if (current != null) {
            report(2, ids(current).apply { putBundle("curr_summary", ids(request)) })
            return
        }
        if (remainingCount <= 0) {
            report(0, ids(request).apply { putLong("count", 0) })
            return
        }
        running = request
        report(7, ids(request))
        report(3, ids(request).apply { putLong("count", remainingCount) })
        // The transcript is read before "started": the recorder deletes its file on that report.
        val sentences = runCatching { readTranscript(request.getString("lrc_file")) }.getOrDefault(emptyList())
        report(1, ids(request))
        worker.execute {
            try {
                if (sentences.isEmpty()) {
                    report(5, ids(request).apply {
                        putInt("asrError", 0)
                        putInt("summaryError", 1)
                    })
                } else {
                    val noteId = UUID.randomUUID().toString()
                    notes[noteId] = request.getString("audioName").orEmpty() + "\n" + keySentences(sentences).joinToString("\n")
                    remainingCount--
                    report(8, ids(request).apply { putString("noteId", noteId) })
                    // The summary is over with no engine error.
                    report(5, ids(request).apply {
                        putString("noteId", noteId)
                        putInt("asrError", 0)
                        putInt("summaryError", 0)
                    })
                }
            } finally {
                running = null
                report(6, ids(request))
            }
        }
    }

    private fun readTranscript(lrc: String?): List<String> {
        lrc ?: return emptyList()
        val text = contentResolver.openInputStream(Uri.parse(lrc))?.use { it.readBytes().toString(Charsets.UTF_8) } ?: return emptyList()
        // The sentences ("l", text "c"), then the text marks ("f", text "n").
        val json = JSONObject(text)
        return listOf("l" to "c", "f" to "n").flatMap { (key, field) ->
            val list = json.optJSONArray(key) ?: return@flatMap emptyList<String>()
            (0 until list.length()).map { list.getJSONObject(it).optString(field) }
        }.filter { it.isNotBlank() }
    }

    /**
     * The sentences that carry the transcript's most frequent words, at most three, in their
     * order of speech.
     */
    private fun keySentences(sentences: List<String>): List<String> {
        val words = { s: String -> Regex("[\\p{L}\\p{N}]{3,}").findAll(s.lowercase()).map { it.value }.toList() }
        val frequency = sentences.flatMap(words).groupingBy { it }.eachCount()
        val score = sentences.associateWith { s -> words(s).sumOf { frequency[it] ?: 0 }.toDouble() / (words(s).size + 1) }
        val chosen = sentences.sortedByDescending { score[it] }.take(3).toSet()
        return sentences.filter { it in chosen }
    }

    private fun report(state: Int, bundle: Bundle) {
        val targets = synchronized(listeners) { listeners.toList() }
        for (listener in targets) {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(LISTENER)
                data.writeInt(state)
                data.writeInt(0)
                data.writeInt(1)
                bundle.writeToParcel(data, 0)
                listener.transact(1, data, reply, 0)
                reply.readException()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}
