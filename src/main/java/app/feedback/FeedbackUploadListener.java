/*
 * Adapts the SDK upload callback so its result is forwarded together with a
 * FeedbackHelper.UploadListener, with kind choosing the receiving FeedbackHelper routine.
 */
package app.feedback;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.UploadListener;

public final class FeedbackUploadListener implements UploadListener {
    public final int kind;
    public final FeedbackHelper.UploadListener listener;

    public FeedbackUploadListener(FeedbackHelper.UploadListener uploadListener, int i) {
        this.kind = i;
        this.listener = uploadListener;
    }

    @Override // com.customer.feedback.sdk.util.UploadListener
    public final void onUploaded(boolean z) {
        // Kinds 0 and 1 hand the listener and result to different static FeedbackHelper routines;
        // any other value takes the default branch.
        switch (this.kind) {
            case 0:
                FeedbackHelper.c(this.listener, z);
                return;
            case 1:
                FeedbackHelper.a(this.listener, z);
                return;
            default:
                ((FeedbackHelper.Companion) null).b(this.listener, z);
                return;
        }
    }
}
