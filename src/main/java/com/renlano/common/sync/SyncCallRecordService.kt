/*
 * Handles the work queued by the receiver. For the call-record-completed action it stores each
 * delivered recording URI in the recorder database. If any URI was stored, it then starts a cloud
 * backup and runs a second update pass on the stored URIs, using a string from the playback
 * module.
 */
package com.renlano.common.sync

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.JobIntentService

import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.RecorderDBUtil

import app.bridge.PlaybackBridge
import app.cloud2.CloudSync

import java.util.ArrayList

class SyncCallRecordService : JobIntentService() {

    companion object {
        const val JOB_ID = 360
        const val CALL_RECORD_COMPLETED = "coloros.intent.action.CALL_RECORD_COMPLETED"
        const val TAG = "SyncCallRecordService"
    }

    override fun onHandleWork(intent: Intent) {
        doSync(applicationContext, intent)
    }

    private fun doSync(context: Context?, intent: Intent?) {
        DebugUtil.i(TAG, intent?.toString())

        if (null != intent && null != context && CALL_RECORD_COMPLETED == intent.action) {
            var uris: ArrayList<Uri>? = null
            try {
                uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getParcelableArrayListExtra error.", e)
            }
            // When the stream list is missing, unreadable or empty, the intent's data URI is used
            // instead. With neither present, the list stays empty and only an error is logged.
            if (null == uris || uris.isEmpty()) {
                uris = ArrayList()
                intent.data?.let {
                    uris.add(it)
                }
            }
            val uriSize = uris.size
            if (uriSize > 0) {
                var failedUriCount = 0
                val successUris = ArrayList<Uri>()
                for (uri in uris) {
                    val successInsert: Boolean =
                        RecorderDBUtil.getInstance(context).insertOrUpdateCallRecord(uri, null)
                    if (successInsert) {
                        successUris.add(uri)
                    } else {
                        DebugUtil.e(
                            TAG,
                            "insert call recording to recorder db failed. uri = $uri"
                        )
                        failedUriCount += 1
                    }
                }
                // Example: three URIs with one failure give 3 > 1, so backup starts and the two
                // stored URIs go to doDecodeAmplitude. This step is skipped only when every insert
                // fails.
                if (uriSize > failedUriCount) {
                    DebugUtil.i(TAG, "trig sync call recording from broadcast.")
                    CloudSync.triggerBackUp(context) // 触发自动备份
                    doDecodeAmplitude(successUris)
                } else {
                    DebugUtil.e(
                        TAG,
                        "all uris insert or update to recorder db failed. uris = $uris"
                    )
                }
            } else {
                DebugUtil.e(TAG, "receive call recording uris is empty.")
            }
        }
    }

    /**
     * Updates each stored URI a second time. It passes the string returned by the playback module
     * when that module is enabled, or an empty string when it is disabled or its result is not a
     * String.
     */
    private fun doDecodeAmplitude(uriList : ArrayList<Uri>) {
        uriList.forEach { uri ->
            RecorderDBUtil.getInstance(applicationContext)
                .insertOrUpdateCallRecord(
                    uri,
                    if (uri != null && PlaybackBridge.enabled) {
                        stitch.StitchManager.execute<Any>("Playback", "createPlaybackIntent", uri) as? String ?: ""
                    } else {
                        ""
                    }
                )
        }
    }
}
