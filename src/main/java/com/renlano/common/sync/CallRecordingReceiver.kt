/*
 * Forwards a received broadcast to SyncCallRecordService by copying its action, data and
 * EXTRA_STREAM list into a fresh intent and enqueuing it as JobIntentService work under the
 * service's JOB_ID.
 */
package com.renlano.common.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.core.app.JobIntentService

import com.renlano.base.utils.DebugUtil

private const val TAG = "CallRecordingReceiver"

class CallRecordingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // Only action, data and the stream list are carried over, so any other extras of the
            // incoming intent never reach the service.
            val callBundle = Intent()
            callBundle.action = intent?.action
            callBundle.data = intent?.data

            // If reading the stream extra throws, the error is logged and the work is still
            // enqueued with action and data alone.
            try {
                callBundle.putParcelableArrayListExtra(
                    Intent.EXTRA_STREAM,
                    intent?.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                )
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getParcelableArrayListExtra error.", e)
            }
            JobIntentService.enqueueWork(context, SyncCallRecordService::class.java, SyncCallRecordService.JOB_ID, callBundle)
            DebugUtil.i(TAG, intent?.toString())
        }
    }

}
