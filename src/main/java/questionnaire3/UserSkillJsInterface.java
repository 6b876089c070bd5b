/*
 * JavaScript bridge that lets a web page read the app's dark-mode state, close the hosting
 * activity, change the status bar colour and show a short toast. Each method first checks whether
 * the activity is destroyed or finishing and, if so, returns early without acting. The status bar
 * change is handed to runOnUiThread, since JavaScript interface calls arrive on a WebView
 * background thread.
 */
package questionnaire3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.audio.DispatchRunnable;
import kotlin.jvm.internal.Intrinsics;
import util.AppLogger;
import util.ThemeUtils;

@SuppressLint({"JavascriptInterface"})
public final class UserSkillJsInterface {
    public Activity activity;

    public UserSkillJsInterface(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @JavascriptInterface
    public final boolean isNightMode() {
        // A closing activity answers false whatever the theme is.
        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            return false;
        }
        boolean nightMode = ThemeUtils.isDarkMode();
        AppLogger.INSTANCE.info("QuestionnaireActivity", Intrinsics.stringPlus("UserSkillJsInterface isNightMode = ", Boolean.valueOf(nightMode)));
        return nightMode;
    }

    @JavascriptInterface
    public final void pressBackArrow() {
        // Skipping a finishing activity avoids calling finish twice when the page sends repeated
        // back presses.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            AppLogger.INSTANCE.info("QuestionnaireActivity", "UserSkillJsInterface pressBackArrow");
            this.activity.finish();
        }
    }

    @JavascriptInterface
    public final void setStatusBarBackgroundColor(String color) {
        Intrinsics.checkNotNullParameter(color, "color");
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            AppLogger.INSTANCE.info("QuestionnaireActivity", Intrinsics.stringPlus("UserSkillJsInterface setStatusBarBackgroundColor color = ", color));
            // Runs on the UI thread because window and status bar changes must be made from the
            // main thread.
            this.activity.runOnUiThread(new DispatchRunnable(this, color, 8));
        }
    }

    @JavascriptInterface
    public final void showToast(String toastContent) {
        Intrinsics.checkNotNullParameter(toastContent, "toastContent");
        // Empty text is ignored, so no blank toast is shown.
        if (!(toastContent.length() > 0) || this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        AppLogger.INSTANCE.info("QuestionnaireActivity", Intrinsics.stringPlus("UserSkillJsInterface showToast toastContent = ", toastContent));
        Toast.makeText(this.activity, toastContent, Toast.LENGTH_SHORT).show();
    }
}
