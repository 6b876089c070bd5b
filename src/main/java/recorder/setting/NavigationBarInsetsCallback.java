/*
 * Insets callback for the recorder settings screen. After the base class applies the insets, it
 * hands the bottom inset of the navigation bar and the activity's navigation bar colour to
 * TaskBarUtil, which sets the navigation colour.
 */
package recorder.setting;

import android.app.Activity;
import android.view.View;

import com.renlano.base.BaseActivity;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.view.RootViewPersistentInsetsCallback;
import com.renlano.common.utils.taskbar.TaskBarUtil;

import androidx.core.view.WindowInsetsCompat;

public final class NavigationBarInsetsCallback extends RootViewPersistentInsetsCallback {
    public final Activity activity;

    public NavigationBarInsetsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApplyInsets(View view, WindowInsetsCompat insets) {
        super.onApplyInsets(view, insets);
        DebugUtil.i("SetRecorder", "onApplyInsets");
        // getInsets(2) is the navigationBars type of WindowInsetsCompat; the cast requires the
        // activity to be a BaseActivity, or a ClassCastException is thrown.
        TaskBarUtil.setNavigationColorOnSupportTaskBar(insets.getInsets(2).bottom, this.activity, Integer.valueOf(((BaseActivity) this.activity).navigationBarColor()));
    }
}
