/*
 * When the warning dialog is cancelled, reports a negative result carrying the pending record's
 * id, or null if there is no info or record. It then clears the activity's shared static info and
 * finishes the activity.
 */
package summary.durationwarn;

import android.content.DialogInterface;

import com.renlano.common.databean.Record;
import com.renlano.summary.RecordSummaryManager;
import com.renlano.summary.ui.DurationWarnActivity;

import yk.SummaryRecordInfo;

public final class DurationWarnCancelListener implements DialogInterface.OnCancelListener {
    public final DurationWarnActivity activity;
    public final String from;

    public DurationWarnCancelListener(DurationWarnActivity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        SummaryRecordInfo info = DurationWarnActivity.warnInfo;
        Record record;
        Long recordId;
        if (info != null && (record = info.getRecord()) != null) {
            recordId = record.getId();
        } else {
            recordId = null;
        }
        RecordSummaryManager.INSTANCE.dispatchDurationWarnResult(false, recordId, from);
        // Cleared only after the id has been read and dispatched.
        DurationWarnActivity.warnInfo = null;
        activity.finish();
    }
}
