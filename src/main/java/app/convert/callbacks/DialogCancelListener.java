/*
 * Provides two shared cancel listeners for dialogs. Both do nothing when a dialog is cancelled,
 * and the constructor keeps no state, so the two instances behave the same.
 */
package app.convert.callbacks;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public static final DialogCancelListener DISMISS_ON_CANCEL = new DialogCancelListener(0);
    public static final DialogCancelListener CANCEL_AND_DISMISS = new DialogCancelListener(1);

    public DialogCancelListener(int type) {
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling needs no extra handling here.
    }
}
