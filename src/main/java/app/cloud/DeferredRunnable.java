package app.cloud;

import android.util.Log;

/**
 * Runs the queued action chosen by kind: 0 refreshes CloudLogService's write flag (the only kind
 * queued; the preview bar's scroll, once folded in here, is the edit screen's own call).
 */
public final class DeferredRunnable implements Runnable {
    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                CloudLogService cloudLogService = (CloudLogService) this.target;
                long currentTs = this.timestamp;
                // The timestamp is the time the task was queued. The three-minute window is tested
                // again here because several tasks can be queued before lastCheckTime moves.
                if (currentTs - cloudLogService.lastCheckTime > 180000) {
                    boolean enabled = true;
                    if (cloudLogService.isLocalStorageNotEnough()) {
                        enabled = false;
                    } else if (cloudLogService.isXLogSizeTooLarge()) {
                        enabled = false;
                    }
                    cloudLogService.writeLogEnabled = enabled;
                    if (!cloudLogService.writeLogEnabled) {
                        Log.w("CloudNearLog", "checkEnableWriteLog LocalStorageNotEnough enableWriteLog=false, currentTs:" + currentTs);
                    }
                }
                // Set even when the check was skipped.
                cloudLogService.lastCheckTime = currentTs;
                return;
            default:
                return;
        }
    }

    public DeferredRunnable(Object target, long timestamp, int kind) {
        this.kind = kind;
        this.target = target;
        this.timestamp = timestamp;
    }

    public final int kind;
    public final Object target;
    public final long timestamp;
}
