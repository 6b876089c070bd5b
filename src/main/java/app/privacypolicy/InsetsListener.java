/*
 * Applies the system bar insets as padding on a given view. It also passes the bottom inset to the
 * task bar helper to set the navigation bar colour, together with navigationBarColor() when the
 * activity is a BaseActivity and null otherwise. The insets are returned as consumed, so they are
 * not dispatched further down the view tree.
 */
package app.privacypolicy;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renlano.base.BaseActivity;
import com.renlano.common.utils.taskbar.TaskBarUtil;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final View view;
    public final FragmentActivity activity;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        final View targetView = this.view;
        final FragmentActivity activity = this.activity;
        // 7 selects the system bar insets.
        Insets insets = windowInsets.getInsetsIgnoringVisibility(7);
        targetView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        TaskBarUtil.setNavigationColorOnSupportTaskBar(insets.bottom, activity, (activity instanceof BaseActivity ? (BaseActivity)activity : null) != null ? ((BaseActivity)activity).navigationBarColor() : null);
        return WindowInsetsCompat.CONSUMED;
    }

    public InsetsListener(View view, FragmentActivity activity) {
        this.view = view;
        this.activity = activity;
    }
}
