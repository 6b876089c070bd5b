package cloudtrack;

/**
 * Reporting of the cloud SDK's stored tracks: a stored track clears the pending mark.
 */
public final class TrackReportManager {
    private volatile boolean pending;

    public static final class SyncTriggerHolder {
        public static final TrackReportManager INSTANCE = new TrackReportManager();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
