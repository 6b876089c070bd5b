/*
 * Routes a dialog's cancel event by the type code: 0 passes the stored listener and dialog to the
 * permission helper, any other value casts target and invokes it.
 */
package com.oplus.recorder.feedback;

import android.content.DialogInterface;

public final class FeedbackCancelListener implements DialogInterface.OnCancelListener {

    // 0: target is a FeedPermissionDialogListener; otherwise target is a click-back callback
    public final int type;

    public final Object target;

    /**
     * Nothing checks that target fits type, so a mismatch surfaces as a ClassCastException only
     * when the dialog is cancelled.
     */
    public FeedbackCancelListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                FeedPermissionUtils.onCancelDialog((FeedPermissionUtils.FeedPermissionDialogListener) target, dialog);
                return;
            default: {
                nm.a_2 clickBack = (nm.a_2) target;
                clickBack.invoke();
                return;
            }
        }
    }

}
