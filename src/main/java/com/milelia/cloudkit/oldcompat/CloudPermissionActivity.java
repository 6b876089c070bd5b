/*
 * Hosts a storage-permission prompt and finishes with RESULT_OK once
 * CloudPermissionUtils.hasCloudRequirePermission() passes, or RESULT_CANCELED when the user
 * declines or comes back without the permission. Control runs through onResume: the first resume
 * shows the dialog, confirming sends the user to system settings, and returning fires onResume
 * again to re-check. The hasClickOnOk flag tells the first resume apart from a return from
 * settings, and it is carried across recreation through the saved instance state. Enter and exit
 * animations are suppressed with zero transitions.
 */
package com.milelia.cloudkit.oldcompat;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.milelia.cloudkit.utils.CloudPermissionUtils;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;
import com.renlano.common.permission.PermissionDialogUtils;
import com.renlano.common.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;

public class CloudPermissionActivity extends AppCompatActivity implements PermissionDialogUtils.PermissionDialogListener {
    private Dialog mPermissionDialog = null;
    /**
     * Set only from the dialog's onClick and read in onResume; true means the user already went to
     * settings, so a later resume without the permission cancels instead of asking again.
     */
    private boolean hasClickOnOk = false;

    private void showPermissionDialog() {
        // Dismissing first keeps a single dialog when this runs again on a configuration change or
        // a repeated resume.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
        // R and later ask for all-files access; older versions ask for the STORAGE_PERMISSIONS_Q
        // list with request code 0.
        if (BaseUtil.isAndroidROrLater()) {
            mPermissionDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this);
        } else {
            ArrayList<String> cloudPermissions = new ArrayList<>(PermissionUtils.STORAGE_PERMISSIONS_Q.length);
            Collections.addAll(cloudPermissions, PermissionUtils.STORAGE_PERMISSIONS_Q);

            mPermissionDialog = PermissionDialogUtils.showReadStoragePermissionDialog(this, this, 0, cloudPermissions);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPress(int requestCode) {
        // Shared cancel path, also reached when the dialog is declined and when onResume finds the
        // user returned from settings without the permission.
        ToastManager.showLongToast(R.string.all_file_access_dialog_toast);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(int requestCode, boolean confirmed, ArrayList<String> permissionList) {
        // Stored before leaving for settings so the onResume that follows the user's return sees
        // it.
        hasClickOnOk = confirmed;
        if (confirmed) {
            if (BaseUtil.isAndroidROrLater()) {
                PermissionUtils.goToAppAllFileAccessConfigurePermissions(this);
            } else {
                PermissionUtils.goToAppSettingConfigurePermissions(this, permissionList);
            }
        } else {
            onBackPress(requestCode);
        }
    }

    @Override
    public void dialogPermissionType(int permissionType) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the dialog so it matches the new configuration.
        showPermissionDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
        mPermissionDialog = null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasClickOnOk = savedInstanceState.getBoolean("hasClickOnOk", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, permission granted in settings: the flag is true but this check wins, so
        // the result is OK; granted nothing: the flag is true and the activity cancels.
        if (CloudPermissionUtils.hasCloudRequirePermission()) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (hasClickOnOk) {
                onBackPress(0);
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onRestoreInstanceState.
        outState.putBoolean("hasClickOnOk", hasClickOnOk);
    }
}
