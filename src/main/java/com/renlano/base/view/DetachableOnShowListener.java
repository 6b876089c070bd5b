/*
 * Relays a dialog's show callback to a wrapped listener and drops that listener once the dialog's
 * window detaches, after which onShow does nothing. clearOnDetach must be called with a dialog
 * whose window is already set, since it reaches the decor view to register the hook.
 */
package com.renlano.base.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.ViewTreeObserver;

public final class DetachableOnShowListener implements DialogInterface.OnShowListener {

    public static DetachableOnShowListener wrap(OnShowListener delegateOrNull) {
        return new DetachableOnShowListener(delegateOrNull);
    }

    private DetachableOnShowListener(OnShowListener delegateOrNull) {
        this.mDelegateOrNull = delegateOrNull;
    }

    private OnShowListener mDelegateOrNull;

    public void clearOnDetach(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(
            new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    //shall do nothing
                }
                @Override
                public void onWindowDetached() {
                    // Runs on detach, so this wrapper, which may still be registered on the
                    // dialog, stops holding the delegate.
                    clearDelegate(DetachableOnShowListener.this);
                }
            });
    }
    public static void clearDelegate(DetachableOnShowListener listener) {
        listener.mDelegateOrNull = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (null == mDelegateOrNull) {
            return;
        }
        mDelegateOrNull.onShow(dialog);
    }
}
