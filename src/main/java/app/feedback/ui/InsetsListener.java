/*
 * Adjusts window insets for the feedback screen and reports keyboard visibility changes to its web
 * page. Any bottom inset beyond the navigation-bar height counts as input showing. The last known
 * state lives in the shared static InsetsUtil.imeVisible, so JavaScript runs only when that state
 * changes. The returned insets keep the top and bottom values and zero the left and right.
 */
package app.feedback.ui;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.util.LogUtil;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final Activity activity;

    public InsetsListener(Activity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int systemWindowInsetBottom = windowInsets.getSystemWindowInsetBottom();
        Activity activity = this.activity;
        int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
        int navigationBarBottom = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom;
        // With gesture navigation, a bottom inset no larger than the bar is raised to the bar
        // height, so bottom 0 with bar 48 becomes 48 and reads as no input.
        if (InsetsUtil.isGestureNavigation(activity) && systemWindowInsetBottom <= navigationBarBottom) {
            systemWindowInsetBottom = navigationBarBottom;
        }
        // Example: a bottom of 900 with a bar of 48 gives 852, which is above 0, so input counts
        // as visible.
        boolean inputVisible = systemWindowInsetBottom - navigationBarBottom > 0;
        // tell the feedback web page when the input state changes
        if (InsetsUtil.imeVisible != inputVisible && (activity instanceof FeedbackActivity)) {
            FeedbackActivity feedbackActivity = (FeedbackActivity) activity;
            String script = "javascript:setWebInputState(" + inputVisible + ")";
            // When the web view is null the change is only recorded, not sent.
            if (feedbackActivity.feedbacka != null) {
                LogUtil.d("FeedbackActivity", "setWebEvaluateJS," + script);
                feedbackActivity.feedbacka.evaluateJavascript(script, null);
            }
        }
        // The stored state is updated even when the activity is not a FeedbackActivity.
        InsetsUtil.imeVisible = inputVisible;
        return new WindowInsets.Builder(windowInsets).setSystemWindowInsets(Insets.of(0, systemWindowInsetTop, 0, systemWindowInsetBottom)).build();
    }
}
