/*
 * Finishes the activity stored in an ActivityHolder when the ActionCallbacks secondary action
 * fires, matching what the primary-action listener does.
 */
package app.feedback.ui;

import callback.ActionCallbacks;

public final class SecondaryActivityFinishListener implements ActionCallbacks.SecondaryAction {
    public final ActivityHolder holder;

    public SecondaryActivityFinishListener(ActivityHolder activityHolder) {
        this.holder = activityHolder;
    }

    @Override // callback.ActionCallbacks.SecondaryAction
    public final void onAction() {
        this.holder.activity.finish();
    }
}
