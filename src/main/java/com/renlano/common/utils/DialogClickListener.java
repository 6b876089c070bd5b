/*
 * Routes a dialog button click by a stored action type. Type 0 passes the callback, the dialog and
 * the button to EnableAppUtil.onCancelClicked, and any other type runs the callback directly when
 * it is non-null.
 */
package com.renlano.common.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.g_2;

import app.audio.EditViewUtils;
import app.convert.callback.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Function0 callback;

    public DialogClickListener(Function0 function0, int i) {
        this.actionType = i;
        this.callback = function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only 0 is special-cased, so every other value, negative ones included, takes the default
        // branch.
        switch (this.actionType) {
            case 0:
                EnableAppUtil.onCancelClicked(this.callback, dialogInterface, i);
                return;
            default:
                Function0 function0 = this.callback;
                g_2 dialog = EditViewUtils.alertDialog;
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
        }
    }
}
