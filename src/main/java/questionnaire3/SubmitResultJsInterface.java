/*
 * Bridge object exposed to a web page's JavaScript for reporting a questionnaire submission as a
 * JSON string. The string is parsed into a SubmitResult with Gson and both forms are logged. If
 * the activity is still alive, the submission succeeded and a serviceId was given, the service is
 * recorded as ignored in CdpViewModel and an UpdateModel is posted to its shared LiveData so
 * observers can refresh.
 */
package questionnaire3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.oplus.questionnaire.data.bean.SubmitResult;
import com.oplus.questionnaire.data.update.UpdateModel;

import kotlin.jvm.internal.Intrinsics;
import questionnaire4.CdpViewModel;
import util.AppLogger;

public final class SubmitResultJsInterface {
    public Activity activity;
    /**
     * Null means there is no service to record, and the success path then does nothing.
     */
    public Integer serviceId;

    public SubmitResultJsInterface(Activity activity, Integer serviceId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.serviceId = serviceId;
    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public final void submitHeytapWenjuan(String result) {
        Intrinsics.checkNotNullParameter(result, "result");
        AppLogger appLogger = AppLogger.INSTANCE;
        String resultMessage = Intrinsics.stringPlus("submitHeytapWenjuan result is =", result);
        // Logged straight through Log.d only when debug logging is on and the level is 3 or lower.
        if (AppLogger.isDebugEnabled && AppLogger.logLevel <= 3) {
            Log.d("Questionnaire_", appLogger.formatMessage(resultMessage));
        }
        SubmitResult submitResult = new Gson().fromJson(result, SubmitResult.class);
        String submitMessage = "submitHeytapWenjuan submitResult is =" + submitResult + " ; serviceId = " + this.serviceId;
        if (AppLogger.isDebugEnabled && AppLogger.logLevel <= 3) {
            Log.d("Questionnaire_", appLogger.formatMessage(submitMessage));
        }
        // Checked after parsing and logging, so a call arriving while the page closes is still
        // logged but changes no state.
        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        if (submitResult.getSuccess()) {
            Number number = this.serviceId;
            if (number != null) {
                number.intValue();
                CdpViewModel.INSTANCE.recordIgnoredService(this.serviceId);
                appLogger.debug("QuestionnaireActivity", "submitHeytapWenjuan notify update view");
                // postValue rather than setValue, because JavaScript interface methods run on a
                // WebView background thread, not the main thread.
                CdpViewModel.updateModelLiveData.postValue(new UpdateModel(this.serviceId, "问卷提交成功", 0));
            }
        }
    }
}
