package browsefile.listener;

import android.app.Activity;
import android.content.Context;

import com.renlano.editrecord.EditRecordActivity;

import app.mimelia.ConfigKey;

/**
 * The router's entry of the "EditRecord" component: tells whether a screen is the editor and names
 * the editor's activity class so that callers can open it.
 */
public class EditRecordApi {

    @ConfigKey("isEditRecordActivity")
    public static boolean isEditRecordActivity(Context context) {
        return context instanceof EditRecordActivity;
    }

    @ConfigKey("getEditRecordActivityClass")
    public static Class<? extends Activity> getEditRecordActivityClass() {
        return EditRecordActivity.class;
    }
}
