/*
 * Implements ClipRecord.ClipCallback by storing its owning ClipRecordTask; no callback methods are
 * overridden here.
 */
package browsefile.listener;

public final class DelegatingListener implements ClipRecord.ClipCallback {
    public final ClipRecordTask owner;

    public DelegatingListener(ClipRecordTask clipRecordTask) {
        this.owner = clipRecordTask;
    }
}
