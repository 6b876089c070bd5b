/*
 * WebChromeClient for a questionnaire page that logs each load-progress report. The first time the
 * page reports 100 percent, it sets the activity's feedbackLoaded flag and posts a
 * TipStatusRunnable on the activity's feedbackView with a 200 ms delay. Because the flag lives on
 * the shared activity, later reports of 100 do not post again.
 */
package questionnaire3;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.oplus.questionnaire.CdpH5Activity;
import com.milelia.cloudkit.tipstatus.TipStatusRunnable;

import kotlin.jvm.internal.Intrinsics;
import util.AppLogger;

public final class QuestionnaireChromeClient extends WebChromeClient {
    public static final int DEFAULT_TYPE;
    public final CdpH5Activity activity;

    static {
        DEFAULT_TYPE = 0;
    }

    public QuestionnaireChromeClient(CdpH5Activity cdpH5Activity) {
        this.activity = cdpH5Activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        AppLogger.INSTANCE.debug("QuestionnaireActivity", Intrinsics.stringPlus("onProgressChanged ", Integer.valueOf(progress)));
        // Progress can reach 100 again on reloads; the flag limits the post to once per activity
        // instance.
        if (progress == 100 && !this.activity.feedbackLoaded) {
            this.activity.feedbackLoaded = true;
            View view = this.activity.feedbackView;
            // With a null view the flag is still set, so nothing is posted on later loads either.
            if (view != null) {
                view.postDelayed(new TipStatusRunnable(this.activity, 18), 200);
            }
        }
    }
}
