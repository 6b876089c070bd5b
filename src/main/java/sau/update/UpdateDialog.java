/*
 * Base for the update prompt: the constructor builds a COUI alert dialog on a themed context,
 * titled with the new-version string, and keeps it in dialog. UpdateChecker then calls
 * configureButtons, setCancelListener, the text setters and sets clickListener before calling
 * showDialog, which the subclass implements. The text setters only record prefixed strings in
 * fields for the subclass to display; they don't touch the AlertDialog itself.
 */
package sau.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.sauaar.R;

import config.SauSettings;
import coui.CouiUpdateDialog;
import theme.ThemeContextWrapper;

public abstract class UpdateDialog {
    /**
     * Receives the button index from DialogClickAdapter; it must be set before a button is
     * pressed.
     */
    public ClickListener clickListener;
    /**
     * Texts for the subclass to display; they stay empty until the setters run.
     */
    public String promptText = "";
    public String sizeText = "";
    public String versionText = "";
    public String descriptionText = "";
    public Context context;
    public AlertDialog dialog;

    public interface ClickListener {
        void onClick(int i);
    }

    public abstract void setButtonLabels(String str, String str2);

    /**
     * Casts this to CouiUpdateDialog, so constructing any other subclass throws
     * ClassCastException. With dialogTheme 0 the builder uses only the themed context.
     */
    public UpdateDialog(Context context) {
        this.context = context;
        int dialogTheme = SauSettings.dialogTheme;
        // Builds the dialog of the COUI subclass
        CouiUpdateDialog couiDialog = (CouiUpdateDialog) this;
        // The COUI theme and its overlays are applied to a wrapper context before the builder uses
        // it.
        ThemeContextWrapper themedContext = new ThemeContextWrapper(couiDialog.context, R.style.Theme_COUI_Main);
        COUIThemeOverlay.getInstance().applyThemeOverlays(themedContext);
        if (dialogTheme == 0) {
            couiDialog.dialogBuilder = new COUIAlertDialogBuilder(themedContext);
        } else {
            couiDialog.dialogBuilder = new COUIAlertDialogBuilder(themedContext, dialogTheme);
        }
        // The same dialog is stored both in the subclass field and in this base field, which the
        // other methods use.
        couiDialog.dialog = couiDialog.alertDialog = couiDialog.dialogBuilder.setTitle(R.string.sau_dialog_new_version).create();
    }

    public final void dismiss() {
        AppCompatDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
    }

    /**
     * Chooses the labels and whether the dialog can be cancelled. Variants 6 and 8 are cancelable
     * with a later label, while 7 and 9 are not and offer exit. Variants 6 and 7 offer install
     * now, and 8 and 9 offer download-and-install. Other values, or a null dialog, change nothing.
     */
    public final void configureButtons(int i) {
        if (this.dialog != null) {
            switch (i) {
                case 6:
                    setButtonLabels(this.context.getString(com.oplus.sau.common.R.string.sau_dialog_install_later), this.context.getString(com.oplus.sau.common.R.string.sau_dialog_install_now));
                    this.dialog.setCancelable(true);
                    return;
                case 7:
                    setButtonLabels(this.context.getString(com.oplus.sau.common.R.string.sau_dialog_upgrade_exit), this.context.getString(com.oplus.sau.common.R.string.sau_dialog_install_now));
                    this.dialog.setCancelable(false);
                    return;
                case 8:
                    setButtonLabels(this.context.getString(com.oplus.sau.common.R.string.sau_dialog_upgrade_later), this.context.getString(com.oplus.sau.common.R.string.sau_dialog_download_install));
                    this.dialog.setCancelable(true);
                    return;
                case 9:
                    setButtonLabels(this.context.getString(com.oplus.sau.common.R.string.sau_dialog_upgrade_exit), this.context.getString(com.oplus.sau.common.R.string.sau_dialog_download_install));
                    this.dialog.setCancelable(false);
                    return;
                default:
                    return;
            }
        }
    }

    public final void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        Dialog current = this.dialog;
        if (current != null) {
            current.setOnCancelListener(onCancelListener);
        }
    }

    public final void setSizeText(String str) {
        this.sizeText = this.context.getString(com.oplus.sau.common.R.string.sau_dialog_size) + str;
    }

    public final void setDescriptionText(String str) {
        this.descriptionText = this.context.getString(com.oplus.sau.common.R.string.sau_dialog_description_head) + "\n" + str;
    }

    public final void setVersionText(String str) {
        this.versionText = this.context.getString(com.oplus.sau.common.R.string.sau_dialog_vername) + str;
    }

    /**
     * Values other than 1 and 2, such as 0, keep the previous prompt text.
     */
    public final void setPromptText(int i) {
        if (i == 1) {
            this.promptText = this.context.getString(com.oplus.sau.common.R.string.sau_dialog_mobile_propmt);
        } else if (i == 2) {
            this.promptText = this.context.getString(com.oplus.sau.common.R.string.sau_dialog_downloaded_prompt);
        }
    }

    public abstract void showDialog();
}
