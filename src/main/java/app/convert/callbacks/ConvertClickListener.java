/*
 * Handles the clicks of the conversion view in one listener class, with the constructor's type
 * picking the action. Type 0 asks for confirmation before cancelling a transcription. Type 1
 * scrolls the content back to its last manual sentence position. Every other type logs the audio
 * duration and calls the controller's tip callback. All state lives on the shared
 * ConvertViewController: its activity, dialog, scroll helper, view model and callbacks are read at
 * click time, so a listener created before they are set still sees later values.
 */
package app.convert.callbacks;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.playback.PlaybackViewModel;
import app.player.MediaPlayerController;
import app.popup.ContentScrollHelper;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.R;
import com.renlano.common.buryingpoint.ConvertStaticsUtil;
import com.renlano.common.utils.ViewUtils;
import com.renlano.playback.newconvert.convert.ConvertViewController;

public final class ConvertClickListener implements View.OnClickListener {
    // Selects which of the controller's click actions this listener runs.
    public final int type;
    public final ConvertViewController controller;

    public ConvertClickListener(ConvertViewController convertViewController, int type) {
        this.type = type;
        this.controller = convertViewController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays null when there is no view model or player, and is then passed on as null.
        Long duration = null;
        int type = this.type;
        ConvertViewController convertViewController = this.controller;
        switch (type) {
            case 0:
                if (convertViewController.activity == null) {
                    DebugUtil.e("ConvertViewController", "showContinueTranscribingDialog mActivity is null");
                } else {
                    Dialog dialog = convertViewController.dialog;
                    // A new dialog is built only when none is showing, so repeated taps do not
                    // stack dialogs; a dialog that was already dismissed is replaced.
                    if (!(dialog != null && dialog.isShowing())) {
                        AppCompatActivity mActivity = convertViewController.activity;
                        int cancelTitleRes = R.string.cancel_transcribing;
                        // The negative button continues transcribing and has no listener. The
                        // neutral button reuses the title text as its label.
                        convertViewController.dialog = new COUIAlertDialogBuilder(mActivity, com.support.appcompat.R.style.COUIAlertDialog_Bottom).setTitle(cancelTitleRes).setMessage(R.string.speech_text_exit_msg).setNegativeButton(R.string.continue_transcribing, null).setNeutralButton(cancelTitleRes, (d, which) -> {
                            // Confirming stops the conversion through the controller's cancel listener.
                            ConvertStaticsUtil.addConvertCancelDialog();
                            if (convertViewController.clickListener != null) {
                                convertViewController.clickListener.onClick();
                            }
                        }).create();
                        Dialog createdDialog = convertViewController.dialog;
                        if (createdDialog != null) {
                            createdDialog.setCancelable(true);
                        }
                        Dialog dialogToShow = convertViewController.dialog;
                        if (dialogToShow != null) {
                            dialogToShow.show();
                        }
                        Dialog shownDialog = convertViewController.dialog;
                        // The window layout is adjusted after the dialog is shown, and a null
                        // window is passed when the dialog field is null.
                        ViewUtils.updateWindowLayoutParams(shownDialog != null ? shownDialog.getWindow() : null);
                    }
                }
                // Counted for every type-0 click, including when the activity is null or a dialog
                // was already showing.
                ConvertStaticsUtil.addConvertCancelEvent();
                return;
            case 1:
                ContentScrollHelper contentScrollHelper = convertViewController.scrollHelper;
                if (contentScrollHelper == null) {
                    return;
                }
                contentScrollHelper.scrollToLastPositionByManualSentence();
                return;
            // Reached by any type other than 0 and 1, for example 2 or -1.
            default:
                PlaybackViewModel playbackViewModel = convertViewController.convertData;
                if (playbackViewModel != null) {
                    MediaPlayerController mediaPlayerController = playbackViewModel.getPlayer();
                    if (mediaPlayerController != null) {
                        duration = mediaPlayerController.getDuration();
                    }
                }
                ConvertStaticsUtil.addConvertFileDuration(duration);
                ConvertViewController.TipClickListenerCallback convertTipClickListener = convertViewController.tipClickListener;
                if (convertTipClickListener == null) {
                    return;
                }
                convertTipClickListener.onClick();
                return;
        }
    }
}
