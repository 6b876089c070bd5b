/*
 * Guides the user to grant all-files access: every resume checks the permission and finishes with
 * result -1 (RESULT_OK) once it is held, or else shows a dialog whose OK button opens the settings
 * page. The hasClickOnOk flag, saved across recreation, lets a later resume tell a return from
 * settings without the grant from a first visit; that case toasts and finishes with result 0
 * (RESULT_CANCELED).
 */
package oplus.multimedia.soundrecorder;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.h_2;

import com.milelia.move.R;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.permission.PermissionDialogUtils;
import com.renlano.common.permission.PermissionUtils;

public class CloudPermissionActivity extends h_2 implements PermissionDialogUtils.PermissionDialogListener {
    private Dialog mAllFilePermissionDialog = null;
    /**
     * Survives activity recreation through onSaveInstanceState and onRestoreInstanceState, so a
     * recreated activity still treats its next resume as a return from settings.
     */
    private boolean hasClickOnOk = false;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPress(int type) {
        ToastManager.showLongToast(R.string.all_file_access_dialog_toast);
        setResult(0);
        finish();
    }

    @Override
    public void onClick(int type, boolean isOk) {
        // Set before leaving for settings so the onResume that follows the return can report a
        // refusal.
        this.hasClickOnOk = isOk;
        if (isOk) {
            PermissionUtils.goToAppAllFileAccessConfigurePermissions(this);
        } else {
            onBackPress(type);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilds the dialog for the new configuration; showAllFilePermissionDialog dismisses the
        // old one first.
        showAllFilePermissionDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.mAllFilePermissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mAllFilePermissionDialog.dismiss();
        }
        this.mAllFilePermissionDialog = null;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.hasClickOnOk = bundle.getBoolean("hasClickOnOk", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.hasAllFilePermission()) {
            setResult(-1);
            finish();
        } else if (this.hasClickOnOk) {
            // Returned from the settings page without granting the permission
            onBackPress(0);
        } else {
            showAllFilePermissionDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("hasClickOnOk", this.hasClickOnOk);
    }

    private void showAllFilePermissionDialog() {
        Dialog dialog = this.mAllFilePermissionDialog;
        if (dialog != null && dialog.isShowing()) {
            // Dismissing first avoids stacking two dialogs, since both onResume and
            // onConfigurationChanged call this method.
            dialog.dismiss();
        }
        this.mAllFilePermissionDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this);
    }
}
