/*
 * Each click is forwarded to the wrapped listener until the dialog's decor view reports a window
 * detach. After that the delegate is null and clicks do nothing. wrap(null) gives a listener that
 * ignores every click from the start. clearOnDetach must be called with the dialog whose detach
 * should end forwarding; without that call, the delegate is kept for the listener's whole life.
 */
package com.renlano.base.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * The click counterpart of DetachableOnShowListener: the wrapped listener is dropped when the
 * dialog's window detaches, so a dismissed dialog no longer holds its caller.
 */
public final class DetachableOnClickListener implements DialogInterface.OnClickListener {

    public static DetachableOnClickListener wrap(DialogInterface.OnClickListener delegateOrNull) {
        return new DetachableOnClickListener(delegateOrNull);
    }

    private DetachableOnClickListener(DialogInterface.OnClickListener delegateOrNull) {
        this.mDelegateOrNull = delegateOrNull;
    }

    private DialogInterface.OnClickListener mDelegateOrNull;

    public void clearOnDetach(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(
            new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                }

                @Override
                public void onWindowDetached() {
                    mDelegateOrNull = null;
                }
            });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Covers both a listener wrapped with null and a delegate cleared on detach.
        if (null == mDelegateOrNull) {
            return;
        }
        mDelegateOrNull.onClick(dialog, which);
    }
}
