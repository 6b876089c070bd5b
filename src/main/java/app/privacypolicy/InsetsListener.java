package app.privacypolicy;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renlano.base.BaseActivity;
import com.renlano.common.utils.taskbar.TaskBarUtil;

import geometry.EdgeInsets;

import windowinsets.ApplyInsetsListener;
import windowinsets.WindowInsetsState;

public final class InsetsListener implements ApplyInsetsListener {

    public final View view;
    public final FragmentActivity activity;

    @Override
    public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState windowInsets) {
        final View view2 = this.view;
        final FragmentActivity activity = this.activity;
        PrivacyPolicyInfoFragment.Companion companion = PrivacyPolicyInfoFragment.Companion;
        // 7 selects the system bar insets.
        EdgeInsets insets = windowInsets.getInsetsIgnoring(7);
        // The padding equals the system bar insets, so the content stays clear of the bars.
        view2.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // The bottom inset drives the navigation colour. A color is passed only when the activity
        // is a BaseActivity; otherwise null is passed.
        TaskBarUtil.setNavigationColorOnSupportTaskBar(insets.bottom, activity, (activity instanceof BaseActivity ? (BaseActivity)activity : null) != null ? ((BaseActivity)activity).navigationBarColor() : null);
        return WindowInsetsState.consumed;
    }

    public InsetsListener(View view, FragmentActivity activity) {
        this.view = view;
        this.activity = activity;
    }
}
