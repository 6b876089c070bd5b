package app.playback.sharetxt;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renlano.base.utils.DebugUtil;

import kotlin.jvm.internal.Intrinsics;

import util.StringBuilders;
/**
 * Dialog button listener. Index 0 is the confirm path and only dismisses. Any other index cancels
 * and rolls the choices back to the saved values.
 */
public final class ShareDialogClickListener implements DialogInterface.OnClickListener {

    public final ShareWithTxtFragment fragment;

    public final int index;

    public ShareDialogClickListener(ShareWithTxtFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0: {
                ShareWithTxtFragment fragment = this.fragment;
                DebugUtil.i("ShareWithTxtFragment", "dialog click ok");
                // The dialog field may be null, so dismissal is guarded.
                AlertDialog dialog = fragment.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                ShareWithTxtFragment fragment = this.fragment;
                DebugUtil.i("ShareWithTxtFragment", "dialog click cancel");
                // put the saved choices back into the live data where they differ
                ShareWithTxtViewModel viewModel = fragment.getViewModel();
                boolean savedFirst = viewModel.savedFirstChoice;
                boolean savedSecond = viewModel.savedSecondChoice;
                boolean savedThird = viewModel.savedThirdChoice;
                StringBuilders.appendAndLog(StringBuilders.concat("restoreChoice >>", savedFirst, " ,", savedSecond, ","), savedThird, "ShareWithTxtViewModel");
                Object value = viewModel.firstChoiceState.getValue();
                Boolean trueValue = Boolean.TRUE;
                // Comparing against TRUE treats a null live value as false. An unset state is
                // therefore restored only when the saved choice is true.
                boolean firstIsTrue = Intrinsics.areEqual(value, trueValue);
                boolean restoreFirst = viewModel.savedFirstChoice;
                // Posts only on a difference, so observers aren't notified for choices that
                // already match.
                if (firstIsTrue != restoreFirst) {
                    viewModel.firstChoiceState.postValue(restoreFirst);
                }
                boolean secondIsTrue = Intrinsics.areEqual(viewModel.secondChoiceState.getValue(), trueValue);
                boolean restoreSecond = viewModel.savedSecondChoice;
                if (secondIsTrue != restoreSecond) {
                    viewModel.secondChoiceState.postValue(restoreSecond);
                }
                boolean thirdIsTrue = Intrinsics.areEqual(viewModel.thirdChoiceState.getValue(), trueValue);
                boolean restoreThird = viewModel.savedThirdChoice;
                if (thirdIsTrue != restoreThird) {
                    viewModel.thirdChoiceState.postValue(restoreThird);
                }
                // Cancel discards the edits, so the changed flag is cleared along with the
                // rolled-back values.
                fragment.choiceChanged = false;
                AlertDialog dialog = fragment.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
