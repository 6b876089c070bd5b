package choice;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renlano.common.buryingpoint.BuryingPoint;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.common.utils.RecordModeUtil;

import app.context.ContextHolder;
import app.context.ContextState;
import recorder.setting.ReadImagePermissionCallback;
import recorder.setting.RecordSettingFragment;

/**
 * Item clicks of the settings' single-choice dialogs: type 5 is the record mode list (target a
 * ContextHolder), any other type the audio format list (target a ContextState). The choice is
 * stored, the dialog closed, and the settings fragment behind the holder's callback shows it.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final String[] items;
    public final int type;

    public ItemClickListener(Object target, String[] items, int type) {
        this.target = target;
        this.items = items;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 5) {
            ContextHolder holder = (ContextHolder) target;
            // Items are standard, conference, interview: the index is the mode value.
            RecordModeUtil.setModeValue(which);
            BuryingPoint.addRecordMode(String.valueOf(which));
            RecordSettingFragment fragment = fragmentOf(holder.callback);
            if (fragment != null) {
                fragment.recordMode = which;
                fragment.handler.sendEmptyMessage(260);
            }
            dismiss(holder.delegate, dialog);
            holder.delegate = null;
        } else {
            ContextState state = (ContextState) target;
            // Items are MP3, AAC, WAV; audio format codes: 9 = mp3, 6 = aac, 11 = wav.
            int format = which == 1 ? 6 : which == 2 ? 11 : 9;
            OPSettingUtils.INSTANCE.saveOPAudioFormat(state.context, format);
            BuryingPoint.selectAudioFormatClicked(format == 6 ? "aac" : format == 11 ? "wav" : "mp3");
            RecordSettingFragment fragment = fragmentOf(state.callback);
            if (fragment != null) {
                fragment.handler.obtainMessage(259, format, 0).sendToTarget();
            }
            dismiss(state.delegate, dialog);
            state.delegate = null;
        }
    }

    private static RecordSettingFragment fragmentOf(Object callback) {
        return callback instanceof ReadImagePermissionCallback ? ((ReadImagePermissionCallback) callback).fragment : null;
    }

    private static void dismiss(AlertDialog shown, DialogInterface dialog) {
        if (shown != null) {
            shown.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
