/*
 * Base for the non-cancelable "upgrade running" dialog. The constructor does the building itself
 * by casting this to CouiRunningDialog, so any other subclass fails with ClassCastException. It
 * stores the running message, uses a rotating COUI style, sets the title unless DialogTitles says
 * to hide it, and creates the dialog that subclasses show.
 */
package sau.update;

import android.content.Context;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.sau.common.R;

import config.SauSettings;
import coui.CouiRunningDialog;
import observer.DialogTitles;

public abstract class RunningDialog {
    public Context context;

    public abstract void show();

    public RunningDialog(Context context) {
        this.context = context;
        String string = context.getResources().getString(R.string.sau_dialog_upgrade_running);
        int dialogTheme = SauSettings.dialogTheme;
        // Builds the dialog of the COUI subclass
        CouiRunningDialog runningDialog = (CouiRunningDialog) this;
        runningDialog.message = string;
        // With dialogTheme 0 the builder gets only the rotating style; any other value is passed
        // to the builder as well.
        if (dialogTheme == 0) {
            runningDialog.dialogBuilder = new COUIAlertDialogBuilder(runningDialog.context, com.oplus.sauaar.R.style.COUIAlertDialog_Rotating);
        } else {
            runningDialog.dialogBuilder = new COUIAlertDialogBuilder(runningDialog.context, dialogTheme, com.oplus.sauaar.R.style.COUIAlertDialog_Rotating);
        }
        if (!DialogTitles.shouldHideTitle(runningDialog.context)) {
            runningDialog.dialogBuilder.setTitle(string);
        }
        runningDialog.dialog = runningDialog.dialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).create();
    }
}
