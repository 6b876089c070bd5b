/*
 * Wraps an inner service client for the recorder. The listener and callback setters store adapters
 * on that client, so a later call replaces the earlier one and null clears it. startSummaryService
 * binds to the assistant package, performSummary sends request bundles, and stopSummaryService
 * unbinds. Connection events pass through one-to-one, and each state report is converted from
 * SummaryResult to SummaryStateResult before it reaches RecordSummaryCallback.
 */
package client

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.renlano.summary.RecordSummaryManager
import model.SummaryResult
import yk.SummaryStateResult

/**
 * State reports of the summary service, in the recorder's own result form.
 */
interface RecordSummaryCallback {
    fun onSummaryStateChanged(state: Int, stateInfo: SummaryStateResult?)
}

interface ServiceConnectListener {
    fun onConnectSuccess()

    fun onDisconnected(name: ComponentName)

    fun onConnectFailed(errStr: String)
}

/**
 * The recorder's side of the summary app's service: binds it, sends summary requests and turns its
 * reports into SummaryStateResult.
 */
class SummaryServiceClient {

    private val client = RecordSummaryServiceClient()

    fun setServiceConnectListener(listener: ServiceConnectListener?) {
        // A null listener gives a null adapter, so passing null detaches the earlier listener
        // instead of leaving it in place.
        client.connectionListener = listener?.let {
            object : RecordSummaryServiceClient.ConnectionListener {
                override fun onConnected() = it.onConnectSuccess()

                override fun onDisconnected(name: ComponentName) = it.onDisconnected(name)

                override fun onConnectFailed(reason: String) = it.onConnectFailed(reason)
            }
        }
    }

    fun setRecordSummaryCallback(callback: RecordSummaryCallback?) {
        client.summaryCallback = callback?.let {
            // When the service sent no data, result is null and the safe call passes null on
            // instead of an empty SummaryStateResult.
            SummaryCallback { state, result -> it.onSummaryStateChanged(state, result?.toStateResult()) }
        }
    }

    fun startSummaryService(context: Context) {
        client.bind(context, RecordSummaryManager.PACKAGE_NAME_ASSISTANT)
    }

    fun stopSummaryService(context: Context) {
        client.unbind(context)
    }

    fun performSummary(bundle: Bundle): Boolean = client.updateSummary(bundle)

    private fun SummaryResult.toStateResult() = SummaryStateResult().also {
        it.state = state
        it.callId = callId
        it.md5 = md5
        it.mediaId = mediaId
        it.noteId = noteId
        // A negative count becomes null: a count of -1 reaches the callback as null, while 0 stays
        // 0.
        it.count = count.takeIf { c -> c >= 0 }
        it.errorInfo = errorInfo
        it.errorMessage = errorMessage
        it.runningCallId = lastCallId
        it.runningMediaId = lastMediaId
        it.runningMd5 = lastMd5
    }
}
