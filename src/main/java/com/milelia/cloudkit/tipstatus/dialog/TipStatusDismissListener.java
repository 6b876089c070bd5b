/*
 * Lets one dismiss-listener class serve several dialogs. The constructor pairs a target with an
 * integer type, and onDismiss casts the target to the class that type expects, then runs that
 * dialog's cleanup. Types 0 and 2, and any value above 4, pass the dismissed dialog to a static
 * handler on the target's class; the others act on the target directly. A target of the wrong
 * class for its type throws ClassCastException.
 */
package com.milelia.cloudkit.tipstatus.dialog;

import android.content.DialogInterface;

import com.renlano.common.buryingpoint.ConvertStaticsUtil;
import com.renlano.common.fileoperator.delete.DeleteFileDialog;
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog;

import app.dialog2.DialogHolder;
import app.dialog2.DialogListener;

import oplus.multimedia.soundrecorder.card.dragonFly.RecorderAppCardActivity;

import app.playback.sharetxt.ShareWithTxtFragment;
import app.playback.sharetxt.ShareWithTxtViewModel;

import java.util.Objects;

public final class TipStatusDismissListener implements DialogInterface.OnDismissListener {

    public final int type;
    public final Object obj;

    public TipStatusDismissListener(Object obj, int type) {
        this.type = type;
        this.obj = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                CloudSyncStatusDialog.onShowSuccessDismiss((CloudSyncStatusDialog) this.obj, dialogInterface);
                return;
            case 1: {
                DialogHolder holder = (DialogHolder) this.obj;
                // The holder's listener is optional; without one, the dismiss does nothing.
                DialogListener listener = holder.listener;
                if (listener != null) {
                    listener.onDismiss();
                }
                return;
            }
            case 2:
                DeleteFileDialog.onOneTimeDismiss((DeleteFileDialog) this.obj, dialogInterface);
                return;
            case 3: {
                ShareWithTxtFragment fragment = (ShareWithTxtFragment) this.obj;
                // The view model is told of the dismiss on every call, before any reporting.
                fragment.getShareViewModel().onShareDialogDismiss();
                // Switch states are reported on every dismiss except the first one.
                if (fragment.needReportSwitch) {
                    ShareWithTxtViewModel viewModel = fragment.getShareViewModel();
                    Object value = viewModel.segmentedChecked.getValue();
                    Boolean falseValue = Boolean.FALSE;
                    // Each switch is reported as "0" only when its value equals Boolean.FALSE;
                    // both true and a null value report "1".
                    if (Objects.equals(value, falseValue)) {
                        ConvertStaticsUtil.addClickSegmentedSwitchEventOnShare("0");
                    } else {
                        ConvertStaticsUtil.addClickSegmentedSwitchEventOnShare("1");
                    }
                    if (Objects.equals(viewModel.dateChecked.getValue(), falseValue)) {
                        ConvertStaticsUtil.addClickDateSwitchEventOnShare("0");
                    } else {
                        ConvertStaticsUtil.addClickDateSwitchEventOnShare("1");
                    }
                    if (Objects.equals(viewModel.speakerChecked.getValue(), falseValue)) {
                        ConvertStaticsUtil.addClickSpeakerSwitchEventOnShare("0");
                    } else {
                        ConvertStaticsUtil.addClickSpeakerSwitchEventOnShare("1");
                    }
                }
                // Set after the check, so the current dismiss never reads the value it writes
                // here.
                fragment.needReportSwitch = true;
                return;
            }
            case 4: {
                ConvertRenameBottomSheetDialog dialog = (ConvertRenameBottomSheetDialog) this.obj;
                // Drops the reference to the rename dialog once it closes.
                dialog.renameDialog = null;
                return;
            }
            default:
                // Any type other than 0 to 4 reaches this case.
                RecorderAppCardActivity.onSaveDialogDismiss((RecorderAppCardActivity) this.obj, dialogInterface);
                return;
        }
    }
}
