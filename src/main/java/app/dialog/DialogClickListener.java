/*
 * Handles button clicks for several unrelated dialogs, with the constructor's integer picking
 * which dialog's logic runs and the object argument cast to the type that branch expects. Branches
 * report statistics, cancel recording, forward results to listeners, or update settings, and
 * several dismiss the dialog themselves. The cloud-sync branch hands the positive choice to a
 * CloudSyncRunnable on the network thread pool, so the sync switch is set off the UI thread. The
 * target must match the type, since each branch casts it without checking.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.q_2;
import androidx.fragment.app.Fragment;

import bm.r_2;

import callbacks.CapturedListener;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder;
import com.renlano.base.StorageManager;
import com.renlano.common.buryingpoint.BuryingPoint;
import com.renlano.common.buryingpoint.ConvertStaticsUtil;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.miniapp.MiniRecorderActivity;
import com.renlano.playback.newconvert.convert.ConvertViewController;
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog;
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity;
import com.renlano.record.RecorderActivity;

import app.context.ContextState;

import guide.GuideStatistics;

import logs.LogHelper;

import app.privacypolicy.PrivacyPolicyInfoFragment;

import app.recorder.api.RecorderFacade;

import settings.AudioFormatSetting;

import app.dialog2.DialogHolder;
import app.dialog2.DialogListener;

import stat.StatEvent;
import stat.StatReporter;

import app.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; the values 0 to 6 have their own cases and any other value
     * falls to the audio-format branch.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                CloudSyncGuideDialogBuilder builder = (CloudSyncGuideDialogBuilder) this.target;
                dialog.dismiss();
                // -1 is the positive button
                boolean cancelled = which != -1;
                GuideStatistics.EventSource source = builder.sourceId;
                StatEvent.StatEventBuilder eventBuilder = new StatEvent.StatEventBuilder("sdk_cloudkit", "start_dialog_btn");
                Integer sourceId = source.getValue();
                eventBuilder.params.put("source_id", sourceId);
                eventBuilder.params.put("type", "click");
                eventBuilder.params.put("event_result", "page");
                // Records 2 for the positive button and 1 for any other button, e.g. which == -2
                // gives 1.
                Integer buttonInfo = cancelled ? 1 : 2;
                eventBuilder.params.put("btn_info", buttonInfo);
                StatEvent event = new StatEvent(eventBuilder);
                StatReporter.Holder.INSTANCE.report(event);
                if (which == -1) {
                    ThreadPoolUtil.executeNet(new CloudSyncRunnable(builder, 1));
                } else {
                    // A non-positive choice does not touch the sync switch and reports
                    // SET_SWITCH_FAIL directly through the same message code the runnable uses.
                    builder.sendGuideMessage(34, CloudKitError.SET_SWITCH_FAIL);
                }
                return;
            }
            case 1: {
                DialogHolder holder = (DialogHolder) this.target;
                LogHelper.logWithValue("ckIm == ", holder.mode, "SingleModelSheetDialog");
                // The first item (which == 0) maps to mode 0 and every other item to mode 4.
                int mode = 0;
                if (which != 0) {
                    mode = 4;
                }
                // Picking the mode already held only dismisses the sheet; picking a new one stores
                // it and notifies the listener without dismissing here.
                if (holder.mode == mode) {
                    q_2 sheetDialog = holder.dialog;
                    if (sheetDialog != null) {
                        sheetDialog.dismiss();
                    }
                } else {
                    holder.mode = mode;
                    DialogListener listener = holder.listener;
                    if (listener != null) {
                        listener.onSelected(mode);
                    }
                }
                return;
            }
            case 2: {
                // Same cancel path as type 6, differing only in the statistics call, which tags
                // the cancel as coming from the mini recorder.
                BuryingPoint.addActionMiniCancelRecord("1");
                RecorderFacade.cancel();
                dialog.dismiss();
                return;
            }
            case 3: {
                ConvertViewController controller = (ConvertViewController) this.target;
                ConvertStaticsUtil.addConvertCancelDialog();
                ConvertViewController.OnCancelClickListener cancelListener = controller.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
                return;
            }
            case 4: {
                // Delivers the rename data first, then clears the name list and the hidden row's
                // container so the sheet holds no stale entries.
                ConvertRenameBottomSheetDialog renameDialog = (ConvertRenameBottomSheetDialog) this.target;
                ConvertRenameBottomSheetDialog.RenameListener renameListener = renameDialog.mRenameListener;
                if (renameListener != null) {
                    renameListener.onResult(renameDialog.mRenameData);
                }
                List<String> names = renameDialog.mNames;
                if (names != null) {
                    ((ArrayList) r_2.X0(names)).clear();
                }
                View linear = renameDialog.mLinear;
                linear.setVisibility(View.GONE);
                ViewGroup container = renameDialog.mContainer;
                if (container != null) {
                    container.removeAllViews();
                }
                return;
            }
            case 5: {
                Fragment fragment = (PrivacyPolicyInfoFragment) this.target;
                // Stores 1 under the feedback-network preference before opening the privacy policy
                // web page.
                StorageManager.setIntPref(fragment.getContext(), "storage_switch_feedback_net", 1);
                fragment.startActivity(new Intent(fragment.getContext(), PrivacyPolicyInfoWebActivity.class));
                return;
            }
            case 6: {
                BuryingPoint.addClickCancelRecord("1");
                RecorderFacade.cancel();
                dialog.dismiss();
                return;
            }
            default: {
                ContextState formatDialog = (ContextState) this.target;
                ContextState.FormatListener formatListener = formatDialog.formatListener;
                if (formatListener != null) {
                    // Audio format codes: 6 = aac, 9 = mp3, 11 = wav
                    int format;
                    if (which != 0) {
                        if (which == 1) {
                            format = 6;
                        } else if (which == 2) {
                            format = 11;
                        } else {
                            format = 9;
                        }
                    } else {
                        format = 9;
                    }
                    // The listener is expected to be a CapturedListener holding an
                    // AudioFormatSetting as target and a Context as argument; the format is
                    // applied, saved, then reported, e.g. which == 2 saves 11 and reports "wav".
                    CapturedListener captured = (CapturedListener) formatListener;
                    AudioFormatSetting setting = (AudioFormatSetting) captured.target;
                    Context context = (Context) captured.argument;
                    setting.applyAudioFormat(format);
                    OPSettingUtils.INSTANCE.saveOPAudioFormat(context, format);
                    if (format != 6) {
                        if (format != 9) {
                            if (format == 11) {
                                BuryingPoint.selectAudioFormatClicked("wav");
                            }
                        } else {
                            BuryingPoint.selectAudioFormatClicked("mp3");
                        }
                    } else {
                        BuryingPoint.selectAudioFormatClicked("aac");
                    }
                }
                q_2 shownDialog = formatDialog.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Both references are cleared after dismissal, so a repeated click finds no
                // listener and no dialog and changes nothing.
                formatDialog.formatListener = null;
                formatDialog.dialog = null;
                return;
            }
        }
    }

    public DialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
