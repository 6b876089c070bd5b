/*
 * Routes a dialog button click to the feedback permission helper: type 0 calls its positive-button
 * handler and any other value its negative one, each given the stored listener, the dialog and the
 * clicked button index.
 */
package com.oplus.recorder.feedback;

import android.content.DialogInterface;

public final class FeedbackClickListener implements DialogInterface.OnClickListener {

    // 0: positive button handler; otherwise negative button handler
    public final int type;

    public final FeedPermissionUtils.FeedPermissionDialogListener listener;

    public FeedbackClickListener(FeedPermissionUtils.FeedPermissionDialogListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> FeedPermissionUtils.onPositiveButtonClick(listener, dialog, which);
            default -> FeedPermissionUtils.onNegativeButtonClick(listener, dialog, which);
        }
    }

}
