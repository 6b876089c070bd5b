/*
 * Passes a dialog's show event on to the listener held by the owning DialogHolder. It reads that
 * listener when the dialog shows and does nothing if none is set.
 */
package app.dialog2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DialogHolder owner;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DialogHolder dialogHolder = this.owner;
        Intrinsics.checkNotNullParameter(dialogHolder, "this$0");
        DialogListener dialogListener = dialogHolder.listener;
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    public DialogShowListener(DialogHolder owner) {
        this.owner = owner;
    }
}
