package app.guide;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.milelia.cloudkit.R;
import com.renlano.common.utils.ViewUtils;

/**
 * The sync guide: asks whether to turn cloud sync on. Both buttons go to the one listener, which
 * tells them apart by the button (positive: turn on).
 */
public class GuideDialog extends AlertDialog {

    public GuideDialog(Context context, int buttonColorAttr, DialogInterface.OnClickListener listener) {
        super(context);
        setTitle(R.string.cloudkit_guide_title);
        setMessage(context.getString(R.string.cloudkit_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.cloudkit_guide_open), listener);
        setButton(BUTTON_NEGATIVE, context.getString(com.renlano.common.R.string.cancel), listener);
    }

    /** After a configuration change the window takes its content's height again. */
    public void updateLayout() {
        ViewUtils.updateWindowLayoutParams(getWindow());
    }
}
