package androidx.appcompat.app;

import android.content.Context;
import android.util.Log;

import app.cloud.CloudLogService;
import app.cloud.UploadCheckListener;

/**
 * Runs the queued log action chosen by kind: 3 (the push's log-upload command) has the SDK's file
 * log ask the log server whether it wants an upload.
 */
public final class LogActionTask implements Runnable {
    public final Context context;
    public final int kind;

    public LogActionTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
                // The logger exists only once LogInitTask's kind 0 has set up the file log.
                if (cloudLogService.logger == null) {
                    Log.e("CloudNearLog", "checkUpload logger = null");
                    return;
                }
                cloudLogService.logger.checkUpload("cloudkit", "", new UploadCheckListener());
                return;
            default:
                return;
        }
    }
}
