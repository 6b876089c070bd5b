package editrecord;

import android.content.DialogInterface;

/**
 * The cancel button of the cutting progress dialog: stops the cut and drops its unfinished file.
 */
public final class SingleCall implements DialogInterface.OnClickListener {
    public final EditRecordFragment fragment;

    public SingleCall(EditRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getViewModel().cancelClip();
    }
}
