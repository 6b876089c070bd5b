/*
 * Handles a button on the duration warning dialog according to the action fixed at construction.
 * Action 0 starts the summary for the record held in the activity's shared static info and reports
 * acceptance. Any other action reports refusal and clears that info. Both paths finish the
 * activity.
 */
package summary.durationwarn;

import android.content.DialogInterface;

import com.renlano.common.databean.Record;
import com.renlano.summary.RecordSummaryManager;
import com.renlano.summary.ui.DurationWarnActivity;

import yk.SummaryRecordInfo;

public final class DurationWarnClickListener implements DialogInterface.OnClickListener {
    public final DurationWarnActivity activity;
    public final String from;
    public final int which;

    public DurationWarnClickListener(DurationWarnActivity activity, String from, int which) {
        this.activity = activity;
        this.from = from;
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickedButton) {
        // Branches on the value given to the constructor, not on the clickedButton argument. 0
        // continues, and any other value cancels.
        switch (which) {
            case 0: {
                // continue: start the summary for the pending record
                SummaryRecordInfo info = DurationWarnActivity.warnInfo;
                // With no info or no record, nothing is started or reported, but the activity
                // still finishes below.
                if (info != null) {
                    Record record = info.getRecord();
                    if (record != null) {
                        RecordSummaryManager.INSTANCE.startSummaryNoPreCheck(info.getFrom(), record, info.getConvertSentence(), info.getMarkList());
                        // The record is read again rather than reusing record. If it is now null,
                        // the result carries a null id.
                        Record current = info.getRecord();
                        RecordSummaryManager.INSTANCE.dispatchDurationWarnResult(true,
                                current != null ? Long.valueOf(current.getId()) : null, from);
                    }
                }
                // Unlike the cancel path, warnInfo is not cleared here.
                activity.finish();
                break;
            }
            default: {
                // cancel: report the refusal and drop the pending record
                SummaryRecordInfo info = DurationWarnActivity.warnInfo;
                Record record;
                Long recordId;
                if (info != null && (record = info.getRecord()) != null) {
                    recordId = record.getId();
                } else {
                    recordId = null;
                }
                // Same steps as DurationWarnCancelListener.onCancel: dispatch false with the id or
                // null, then clear warnInfo and finish.
                RecordSummaryManager.INSTANCE.dispatchDurationWarnResult(false, recordId, from);
                DurationWarnActivity.warnInfo = null;
                activity.finish();
                break;
            }
        }
    }
}
