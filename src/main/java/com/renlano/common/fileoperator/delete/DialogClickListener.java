/*
 * Each listener runs one of two click actions, chosen by which constructor built it and kept in
 * $r8$classId. Kind 0 passes its captured dialog, list and flag, with the click arguments, to
 * DeleteFileDialog.onNeutralClicked. Kind 1 may delete the media entry for the view model's
 * playback URI, then records two statistics events and finishes the captured activity.
 */
package com.renlano.common.fileoperator.delete;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.g_2;

import app.audio.EditViewUtils;

import com.renlano.common.buryingpoint.CuttingStaticsUtil;
import com.renlano.common.db.MediaDBUtils;

import editrecord.EditViewModel;

import java.util.List;

import player.PlaybackController;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 for the DeleteFileDialog constructor and 1 for the EditViewModel constructor; onClick runs
     * the delete-dialog path only for 0, and any other value takes the default branch.
     */
    public final /* synthetic */ int $r8$classId;
    public final Object f$0;
    public final Object f$1;
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ DialogClickListener(boolean shouldDelete, EditViewModel editViewModel, Activity activity) {
        this.$r8$classId = 1;
        this.f$2 = shouldDelete;
        this.f$0 = editViewModel;
        this.f$1 = activity;
    }

    public /* synthetic */ DialogClickListener(DeleteFileDialog deleteFileDialog, List list, boolean flag) {
        this.$r8$classId = 0;
        this.f$0 = deleteFileDialog;
        this.f$1 = list;
        this.f$2 = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.$r8$classId) {
            case 0:
                DeleteFileDialog.onNeutralClicked((DeleteFileDialog) this.f$0, (List) this.f$1, this.f$2, dialogInterface, which);
                return;
            default:
                boolean shouldDelete = this.f$2;
                EditViewModel editViewModel = (EditViewModel) this.f$0;
                Activity activity = (Activity) this.f$1;
                g_2 alertDialog = EditViewUtils.alertDialog;
                if (shouldDelete) {
                    PlaybackController playbackController;
                    Uri playUri;
                    // A null view model or a null playback controller leaves playUri null, and
                    // that null is still passed to MediaDBUtils.delete.
                    if (editViewModel != null && (playbackController = editViewModel.playbackController) != null) {
                        playUri = playbackController.getPlayUri();
                    } else {
                        playUri = null;
                    }
                    MediaDBUtils.delete(playUri);
                }
                // These statistics calls and the finish run whether or not shouldDelete was set,
                // so the activity must be non-null for either choice.
                CuttingStaticsUtil.addCutTrimCancle("1");
                CuttingStaticsUtil.addCutTrimSave("1");
                activity.finish();
                return;
        }
    }
}
