/*
 * Dispatches a choice from the export-options dialog to the matching ExportHelper action: share as
 * a text document, copy the full text, export to note, or share as a Word document. Each branch
 * records a statistics event and then either starts a task on AsyncTask's pool executor or calls
 * ExportHelper directly. Rapid repeat clicks are ignored, and every other click dismisses the
 * dialog once its branch has run.
 */
package app.convert.export;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.OS12FeatureUtil;
import com.renlano.common.R;
import com.renlano.common.buryingpoint.ConvertStaticsUtil;
import com.renlano.playback.newconvert.convert.ConvertManagerImpl;
import com.renlano.playback.newconvert.convert.ConvertViewController;

import java.util.ArrayList;
import java.util.Objects;

import app.playback.PlaybackViewModel;

/**
 * Maps the clicked position to a string resource id through itemsNameIdList, so that list must
 * hold the ids in the same order as the dialog items.
 */
public final class ExportOptionsClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final ArrayList<Integer> itemsNameIdList;
    public final ExportHelper exportHelper;

    public ExportOptionsClickListener(ArrayList<Integer> arrayList, ExportHelper exportHelper, AppCompatActivity activity) {
        this.itemsNameIdList = arrayList;
        this.exportHelper = exportHelper;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // A quick repeat click does nothing at all, not even dismissing the dialog.
        if (!ClickUtils.isQuickClick()) {
            // position indexes the list directly; a list shorter than the dialog's item count
            // throws IndexOutOfBoundsException.
            if (Objects.equals(this.itemsNameIdList.get(position), Integer.valueOf(R.string.share_as_text_document))) {
                // The text-share event is counted even when activity is null and nothing gets
                // shared.
                ConvertStaticsUtil.addExportTxtEvent();
                if (this.activity != null) {
                    // When this flag is on, the text share is handed to the host callback with the
                    // record id instead of starting a task here. A null callback drops the request
                    // without any log.
                    if (OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
                        ExportHelper.ExportHostCallback hostCallback = this.exportHelper.getHostCallback();
                        if (hostCallback != null) {
                            hostCallback.updateRecordId(this.exportHelper.getRecordId());
                        }
                    } else {
                        // convertData stays null if the convert manager or its view controller is
                        // missing, and ShareFileTask still receives it.
                        PlaybackViewModel convertData = null;
                        ConvertManagerImpl convertManager = this.exportHelper.getConvertManager();
                        if (convertManager != null) {
                            ConvertViewController convertViewController = convertManager.getConvertViewController();
                            if (convertViewController != null) {
                                convertData = convertViewController.convertData;
                            }
                        }
                        // A negative record id only logs an error, while zero or above starts the
                        // share task.
                        if (this.exportHelper.getRecordId() < 0L) {
                            DebugUtil.e("ShareUtils", "executeAsyncShareTxtOld error,activity or recordId is error! ");
                        } else {
                            this.exportHelper.new ShareFileTask(this.activity, convertData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            } else if (Objects.equals(this.itemsNameIdList.get(position), Integer.valueOf(R.string.copy_full_text))) {
                // The copy event is recorded right after the task is scheduled, not when it
                // completes.
                this.exportHelper.new ClipboardCopyTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                ConvertStaticsUtil.addExportCopyEvent();
            } else if (!Objects.equals(this.itemsNameIdList.get(position), Integer.valueOf(R.string.export_to_note_new))) {
                if (Objects.equals(this.itemsNameIdList.get(position), Integer.valueOf(R.string.share_as_word_document))) {
                    ConvertStaticsUtil.addExportDoc();
                    this.exportHelper.shareToDoc(this.activity);
                }
            } else {
                // The transcript text goes to the notes app; the text is built on a pool thread.
                this.exportHelper.new ExportToNoteTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                ConvertStaticsUtil.addSendToNote();
            }
            // Runs for every click that is not a quick repeat, including ids that matched no
            // branch.
            dialogInterface.dismiss();
        }
    }
}
