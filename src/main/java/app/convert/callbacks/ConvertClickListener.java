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

    public ConvertClickListener(ConvertViewController convertViewController, int i10) {
        this.type = i10;
        this.controller = convertViewController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Long durantion = null;
        int i10 = this.type;
        ConvertViewController convertViewController = this.controller;
        // Type 0 asks to confirm cancelling transcription, 1 restores the scroll focus, and any
        // other value records the file duration and forwards the click to the tip listener.
        switch (i10) {
            case 0:
                if (convertViewController.activity == null) {
                    DebugUtil.e("ConvertViewController", "showContinueTranscribingDialog mActivity is null");
                } else {
                    Dialog dialog = convertViewController.dialog;
                    // A new dialog is built only when none is showing, so repeated taps never
                    // stack dialogs.
                    if (!(dialog != null && dialog.isShowing())) {
                        AppCompatActivity mActivity = convertViewController.activity;
                        int i11 = R.string.cancel_transcribing;
                        convertViewController.dialog = new COUIAlertDialogBuilder(mActivity, com.support.appcompat.R.style.COUIAlertDialog_Bottom).setTitle(i11).setMessage(R.string.speech_text_exit_msg).setNegativeButton(R.string.continue_transcribing, null).setNeutralButton(i11, (d, which) -> {
                            // Confirming stops the conversion through the controller's cancel listener.
                            ConvertStaticsUtil.addConvertCancelDialog();
                            if (convertViewController.clickListener != null) {
                                convertViewController.clickListener.onClick();
                            }
                        }).create();
                        Dialog dialog2 = convertViewController.dialog;
                        if (dialog2 != null) {
                            dialog2.setCancelable(true);
                        }
                        Dialog dialog3 = convertViewController.dialog;
                        if (dialog3 != null) {
                            dialog3.show();
                        }
                        Dialog dialog4 = convertViewController.dialog;
                        // Runs after show(). A null window is passed when no dialog was created.
                        ViewUtils.updateWindowLayoutParams(dialog4 != null ? dialog4.getWindow() : null);
                    }
                }
                // The cancel event is recorded on every click, even when the activity is null or a
                // dialog is already open.
                ConvertStaticsUtil.addConvertCancelEvent();
                return;
            case 1:
                ContentScrollHelper contentScrollHelper = convertViewController.scrollHelper;
                if (contentScrollHelper == null) {
                    // Without a scroll helper the click is ignored.
                    return;
                }
                contentScrollHelper.scrollToLastPositionByManualSentence();
                return;
            default:
                PlaybackViewModel playbackViewModel = convertViewController.convertData;
                if (playbackViewModel != null) {
                    MediaPlayerController mediaPlayerController = playbackViewModel.getPlayer();
                    if (mediaPlayerController != null) {
                        durantion = mediaPlayerController.getDuration();
                    }
                }
                // The duration stays null when the view model or player is missing, and null is
                // still recorded.
                ConvertStaticsUtil.addConvertFileDuration(durantion);
                ConvertViewController.TipClickListenerCallback convertTipClickListener = convertViewController.tipClickListener;
                if (convertTipClickListener == null) {
                    return;
                }
                convertTipClickListener.onClick();
                return;
        }
    }
}
