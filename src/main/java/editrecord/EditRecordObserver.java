/*
 * Observer shared by two LiveData streams of an edit-record fragment, with callbackType choosing
 * the branch: 0 reacts to player state by driving the wave ruler, the play button and a seek back
 * to the clip end, and any other type reacts to clip state by showing, closing or reporting on the
 * clipping progress dialog. Clip state 1 stores the dialog, its dismiss listener and the show time
 * on the fragment, and clip state 2 reads that time, so 1 must come before 2 for the minimum
 * display time to hold. Each access to the binding checks it for null first.
 */
package editrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.AddonAdapterCompatUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;
import com.renlano.common.widget.AnimatedCircleButton;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import app.audio.EditViewUtils;
import kotlin.Pair;

import java.util.Objects;

public final class EditRecordObserver implements Observer {
    public final EditRecordFragment fragment;
    /**
     * 0 selects the player-state branch; every other value selects the clip-state branch.
     */
    public final int callbackType;
    public EditRecordObserver(EditRecordFragment fragment, int callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {

        // The cast of value to Integer must match the stream this observer was registered on.
        switch (callbackType) {
            case 0:
                EditRecordFragment recordFragment = fragment;
                // Unboxed directly, so this stream must not deliver null, unlike the clip branch,
                // which checks for it.
                int playerState = (Integer) value;
                int defaultValue = EditRecordFragment.DEFAULT_VALUE;
                DebugUtil.i("EditRecordFragment", "mPlayerState changed " + playerState);
                switch (playerState) {
                    // State 0: the ruler may scroll again unless a finger is still on the wave,
                    // and the button shows its play state.
                    case 0:
                        if (!recordFragment.isTouchingWave) {
                            // binding is null once the view is gone, so each view lookup is
                            // guarded.
                            WaveRecyclerView waveRecyclerView = recordFragment.binding != null ? recordFragment.binding.rulerView : null;
                            if (waveRecyclerView != null) {
                                waveRecyclerView.setIsCanScrollTimeRuler(true);
                            }
                        }
                        AnimatedCircleButton animatedCircleButton = recordFragment.binding != null ? recordFragment.binding.actionButton : null;
                        if (animatedCircleButton != null) {
                            animatedCircleButton.switchPlayState();
                            return;
                        }
                        return;
                    // States 2 and 4 take the same steps: refresh the selected time unless a seek
                    // is in progress, then show the pause state.
                    case 2:
                        // Objects.equals treats a null isSeeking value as not seeking.
                        if (!Objects.equals(recordFragment.getViewModel().player.isSeeking.getValue(), Boolean.TRUE)) {
                            recordFragment.updateWaveSelectTime();
                        }
                        AnimatedCircleButton animatedCircleButton2 = recordFragment.binding != null ? recordFragment.binding.actionButton : null;
                        if (animatedCircleButton2 != null) {
                            animatedCircleButton2.switchPauseState();
                            return;
                        }
                        return;
                    // States 3 and 5 stop the wave scroll, show play, then keep the position
                    // inside the clip.
                    case 3:
                    case 5:
                        recordFragment.stopWaveScroll();
                        AnimatedCircleButton animatedCircleButton3 = recordFragment.binding != null ? recordFragment.binding.actionButton : null;
                        if (animatedCircleButton3 != null) {
                            animatedCircleButton3.switchPlayState();
                        }
                        // While dragging, the limit is the touch-down time instead of the clip
                        // end; a clip end of 30000 with a position of 30200 seeks back to 30000.
                        long endTime = recordFragment.isDragging ? recordFragment.touchDownTime : ExtKt.getValueWithDefault(recordFragment.getViewModel().clipEndDuration);
                        if (recordFragment.getViewModel().currentPosition() > endTime) {
                            // pending is raised before seekTime, the same order used when seeking
                            // to a mark.
                            recordFragment.getViewModel().pending = true;
                            recordFragment.getViewModel().player.seekTime(endTime);
                            return;
                        }
                        return;
                    case 4:
                        if (!Objects.equals(recordFragment.getViewModel().player.isSeeking.getValue(), Boolean.TRUE)) {
                            recordFragment.updateWaveSelectTime();
                        }
                        AnimatedCircleButton animatedCircleButton4 = recordFragment.binding != null ? recordFragment.binding.actionButton : null;
                        if (animatedCircleButton4 != null) {
                            animatedCircleButton4.switchPauseState();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Clip-state branch; state may be null, and every comparison below checks for that.
            default:
                EditRecordFragment editRecordFragment = fragment;
                Integer state = (Integer) value;
                int defaultValue2 = EditRecordFragment.DEFAULT_VALUE;
                // State 1 opens the progress dialog, but only for an activity that is present, not
                // destroyed and not finishing.
                if (state != null && state.intValue() == 1) {
                    DebugUtil.i("EditRecordFragment", "CLIP_SHOW_DIALOG");
                    if (editRecordFragment.getActivity() != null) {
                        Activity activity = editRecordFragment.getActivity();
                        // Starts as true so that a missing activity counts as destroyed.
                        boolean destroyed = true;
                        if (activity != null && !activity.isDestroyed()) {
                            destroyed = false;
                        }
                        if (!destroyed) {
                            Activity hostActivity = editRecordFragment.getActivity();
                            if (!(hostActivity != null && !hostActivity.isFinishing())) {
                                return;
                            }
                            // Stays null and becomes controller when no dialog could be built.
                            DialogDismissListener dialogDismissListener = null;
                            // Click listener of the dialog's cancel button.
                            SingleCall singleCall = new SingleCall(editRecordFragment);
                            AlertDialog utilsDialog = EditViewUtils.alertDialog;
                            Pair<AlertDialog, DialogDismissListener> pair;
                            // Without both fragment and context no dialog is built and pair stays
                            // null.
                            if (!ExtKt.allNotNull(editRecordFragment, editRecordFragment.getContext())) {
                                DebugUtil.d("EditViewUtils", "createProgressDialog editRecordFragment is null return");
                                pair = null;
                            } else {
                                Context dialogContext = editRecordFragment.getContext();
                                DialogDismissListener dismissListener;
                                AlertDialog progressDialog;
                                if (dialogContext != null) {
                                    dismissListener = new DialogDismissListener(editRecordFragment);
                                    // Built non-cancelable with the dismiss listener attached; its
                                    // button reads cancel and runs singleCall.
                                    progressDialog = new COUIAlertDialogBuilder(dialogContext, com.support.appcompat.R.style.COUIAlertDialog_Progress_Cancelable)
                                            .setTitle(R.string.record_clipping).setOnDismissListener(dismissListener)
                                            .setCancelable(false)
                                            .setPositiveButton(dialogContext.getResources().getString(R.string.cancel),
                                                    singleCall).create();
                                    ProgressBar progressBar;
                                    if (progressDialog != null) {
                                        // The progress view lookup may yield null, so the maximum
                                        // of 100 is set only when it is found.
                                        progressBar = (COUIHorizontalProgressBar) progressDialog.findViewById(com.support.appcompat.R.id.progress);
                                    } else {
                                        progressBar = null;
                                    }
                                    if (progressBar != null) {
                                        progressBar.setMax(100);
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.setCanceledOnTouchOutside(false);
                                    }
                                } else {
                                    progressDialog = null;
                                    dismissListener = null;
                                }
                                // A pair exists only when both dialog and listener were built, so
                                // the fragment never gets one without the other.
                                if (dismissListener != null && progressDialog != null) {
                                    pair = new Pair<>(progressDialog, dismissListener);
                                } else {
                                    pair = null;
                                }
                            }
                            // When pair is null both fields become null, replacing any earlier
                            // dialog reference.
                            editRecordFragment.alertDialog = pair != null ? pair.getFirst() : null;
                            editRecordFragment.controller = pair != null ? pair.getSecond() : dialogDismissListener;
                            Dialog dialog = editRecordFragment.alertDialog;
                            if (dialog != null) {
                                dialog.show();
                            }
                            // Show time that clip state 2 measures its 1000 ms minimum against.
                            editRecordFragment.lastTickTime = SystemClock.elapsedRealtime();
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Clip states other than 1, 2 and 4, and null, are ignored.
                if (state == null || state.intValue() != 4) {
                    // Clip state 2 closes the dialog once 1000 ms have passed since it was shown.
                    // Otherwise a task re-posts state 2 after the remainder; for example, 300 ms
                    // elapsed gives a retry after 700 ms.
                    if (state != null && state.intValue() == 2) {
                        long elapsed = SystemClock.elapsedRealtime() - editRecordFragment.lastTickTime;
                        if (elapsed >= 1000) {
                            AlertDialog clipDialog = editRecordFragment.alertDialog;
                            if (clipDialog != null) {
                                clipDialog.dismiss();
                            }
                            // Cleared so that a later state 2 finds no dialog to dismiss.
                            editRecordFragment.alertDialog = null;
                            return;
                        }
                        // The retry is an EditRecordTask of type 0, which posts 2 to the view
                        // model's clipState after the delay.
                        editRecordFragment.mainHandler.postDelayed(new EditRecordTask(editRecordFragment, 0), 1000 - elapsed);
                        return;
                    }
                    return;
                }
                // State 4 reports missing storage with a toast; nothing is shown without a
                // context.
                Context context = editRecordFragment.getContext();
                if (context != null) {
                    AlertDialog utilsDialog = EditViewUtils.alertDialog;
                    boolean externalSdMounted = AddonAdapterCompatUtil.isExternalSdMounted(context);
                    boolean internalSdMounted = AddonAdapterCompatUtil.isInternalSdMounted(context);
                    // sd_no_storage when an external card is mounted or internal storage is not;
                    // otherwise the device or phone message, chosen by IS_PAD. Internal storage
                    // mounted with no external card on a phone gives phone_no_storage.
                    if (externalSdMounted || !internalSdMounted) {
                        ToastManager.showLongToast(context, R.string.sd_no_storage);
                        return;
                    } else {
                        ToastManager.showLongToast(context, FeatureOption.IS_PAD ? R.string.device_no_storage : R.string.phone_no_storage);
                        return;
                    }
                }
                return;
        }
    }
}
