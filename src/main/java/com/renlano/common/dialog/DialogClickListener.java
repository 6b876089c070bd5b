/*
 * Routes a view click to one of two static handlers on AbsEditAlertDialog, chosen by the integer
 * type fixed at construction, passing along the dialog and the clicked view.
 */
package com.renlano.common.dialog;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    public final int type;

    public final AbsEditAlertDialog dialog;

    public DialogClickListener(AbsEditAlertDialog absEditAlertDialog, int type) {
        this.type = type;
        this.dialog = absEditAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AbsEditAlertDialog.onPrimaryViewClick(this.dialog, view);
                return;
            // Every type other than 0 lands here, so 1, 2 or -1 all reach the secondary handler.
            default:
                AbsEditAlertDialog.onSecondaryViewClick(this.dialog, view);
                return;
        }
    }
}
