/*
 * Handles the two buttons of the share-as-text dialog shown by a ShareWithTxtFragment. Index 0
 * only logs and dismisses, while any other index first restores the check-box choices the view
 * model saved and then dismisses. The index fixed at construction picks the branch; the which
 * argument from the dialog is ignored.
 */
package app.playback.sharetxt;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renlano.base.utils.DebugUtil;


public final class ShareDialogClickListener implements DialogInterface.OnClickListener {

    public final ShareWithTxtFragment fragment;

    public final int index;

    public ShareDialogClickListener(ShareWithTxtFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0: {
                ShareWithTxtFragment fragment = this.fragment;
                DebugUtil.i("ShareWithTxtFragment", "dialog click ok");
                // The dialog is dismissed only when the fragment still returns one; with null
                // there is nothing to close and the click simply ends.
                AlertDialog dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                // Cancel undoes any toggling done while the dialog was open before closing it.
                ShareWithTxtFragment fragment = this.fragment;
                DebugUtil.i("ShareWithTxtFragment", "dialog click cancel");
                // put the saved choices back into the live data where they differ
                ShareWithTxtViewModel viewModel = fragment.getViewModel();
                // restoreChoices saved them when the dialog opened: paragraphs, times, speakers.
                DebugUtil.i("ShareWithTxtViewModel", "restoreChoice >>" + viewModel.getChoiceOriginal() + " ," + viewModel.getChoiceTxt() + "," + viewModel.getChoiceAll());
                // Comparing against TRUE treats a null live value as false. Posts only on a
                // difference, so observers aren't notified for choices that already match.
                if (Boolean.TRUE.equals(viewModel.getAllChecked().getValue()) != viewModel.getChoiceOriginal()) {
                    // postValue hands the value to the main thread later, so observers see the
                    // restored choice only after this handler has returned.
                    viewModel.getAllChecked().postValue(viewModel.getChoiceOriginal());
                }
                if (Boolean.TRUE.equals(viewModel.getTxtChecked().getValue()) != viewModel.getChoiceTxt()) {
                    viewModel.getTxtChecked().postValue(viewModel.getChoiceTxt());
                }
                if (Boolean.TRUE.equals(viewModel.getOriginalChecked().getValue()) != viewModel.getChoiceAll()) {
                    viewModel.getOriginalChecked().postValue(viewModel.getChoiceAll());
                }
                // Dismissal comes last, after all three restores have been posted.
                AlertDialog dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
