/*
 * Draw-pass listener that calls onListScroll(false) on the wrapped title behavior while that
 * behavior is not fully set up.
 */
package app.browsefile.scroll;

import android.view.ViewTreeObserver;

import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior;

import kotlin.jvm.internal.Intrinsics;

public final class BehaviorDrawListener implements ViewTreeObserver.OnDrawListener {
    public final PrimaryTitleBehavior valuePrimaryTitleBehavior;

    @Override
    public final void onDraw() {
        final PrimaryTitleBehavior primaryTitleBehavior = this.valuePrimaryTitleBehavior;
        Intrinsics.checkNotNullParameter(primaryTitleBehavior, "this$0");
        // This fires only while the behavior is detached or uninitialized, its fragment is not
        // hidden and title reset is enabled. Otherwise each draw does nothing.
        if ((!primaryTitleBehavior.getAttached() || !primaryTitleBehavior.getInitialized())
                && !primaryTitleBehavior.getFragmentHidden()
                && primaryTitleBehavior.getTitleResetEnabled()) {
            primaryTitleBehavior.onListScroll(false);
        }
    }

    public BehaviorDrawListener(PrimaryTitleBehavior behavior) {
        this.valuePrimaryTitleBehavior = behavior;
    }
}
