/*
 * Receives broadcasts that drive sync retries: a retry action starts a recovery or a backup
 * through the shared SyncTriggerManager, chosen by an integer extra, while a clear action
 * schedules a delayed database job that resets failure counts. Each broadcast is first logged with
 * its wall-clock time.
 */
package com.milelia.cloudkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.db.RecorderDBUtil;

import java.text.SimpleDateFormat;

public class SyncRetryReceiver extends BroadcastReceiver {
    public static final String CLEAR_FAILED_ACTION = "com.multimedia.newsoundrecorder.action.CLEAR_FAILED_ACTION";
    private static final int CLEAR_TASK_DELAY = 10000;
    public static final String EXTRA_RETRY_TYPE = "retry_type";
    public static final String RETRY_SYNC_ACTION = "com.multimedia.newsoundrecorder.action.RETRY_SYNC";
    private static final String TAG = "SyncRetryReceiver";

    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, Intent intent) {
        SyncTriggerManager syncTriggerM = SyncTriggerManager.getInstance(context);
        String action = intent.getAction();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DebugUtil.i(TAG, "receive action " + action + ", time is " + format.format(Long.valueOf(System.currentTimeMillis())), true);
        // Actions match case-insensitively; a null or unrecognized action skips both branches and
        // only produces the log line.
        if (action != null && action.equalsIgnoreCase(RETRY_SYNC_ACTION)) {
            // A missing extra yields -1, which lands in the "not deal type" branch like any value
            // other than 1 or 2.
            int retryType = intent.getIntExtra(EXTRA_RETRY_TYPE, -1);
            if (retryType == 1) {
                syncTriggerM.trigRecoveryNow(0);
            } else if (retryType != 2) {
                DebugUtil.i(TAG, "not deal type: " + retryType, true);
            } else {
                syncTriggerM.trigBackupNow();
            }
        } else if (action != null && action.equalsIgnoreCase(CLEAR_FAILED_ACTION)) {
            // Reset the failed counters after a short delay on the worker thread
            syncTriggerM.scheduleWorkerJob(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    DebugUtil.i(SyncRetryReceiver.TAG, "clearFailedCount ", true);
                    RecorderDBUtil.getInstance(context).clearFailedCount(-1);
                }
            }, 10000L);
        }
    }
}
