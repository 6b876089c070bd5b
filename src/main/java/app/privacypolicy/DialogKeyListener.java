/*
 * Forwards a back-key release on a showing bottom-sheet dialog to a callback supplied at
 * construction. Every mode takes the same default branch. onKey always returns false, so the key
 * event is never reported as handled and the dialog's normal key processing still runs.
 */
package app.privacypolicy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final COUIBottomSheetDialog dialog;
    public final Function0 clickBack;
    public final int mode;
    public DialogKeyListener(COUIBottomSheetDialog dialog, Function0 clickBack, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.clickBack = clickBack;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch(mode) {
            default: {
                final Dialog dialog = this.dialog;
                final Function0 clickBack = this.clickBack;
                // The callback fires once, when back is released while the dialog is showing.
                boolean isBackReleased = keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
                if (dialog.isShowing() && isBackReleased) {
                    clickBack.invoke();
                }
                break;
            }
        }
        return false;
    }
}
