/*
 * Finishes the activity stored in an ActivityHolder when the ActionCallbacks primary action fires,
 * so holder.activity must be set by then.
 */
package app.feedback.ui;

import callback.ActionCallbacks;

public final class ActivityFinishListener implements ActionCallbacks.PrimaryAction {
    public final ActivityHolder holder;

    public ActivityFinishListener(ActivityHolder activityHolder) {
        this.holder = activityHolder;
    }

    @Override // callback.ActionCallbacks.PrimaryAction
    public final void onAction() {
        this.holder.activity.finish();
    }
}
