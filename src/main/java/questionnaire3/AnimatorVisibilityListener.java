/*
 * Animator listener that changes one view's visibility. In mode 0 it sets the view to GONE once
 * the animation ends, and in any other mode it sets it to VISIBLE as the animation starts. Every
 * callback first null-checks the animator argument, throwing if it is null. Cancel and repeat do
 * nothing more, and a null view is skipped.
 */
package questionnaire3;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 hides the view when the animation ends; any other mode shows it when the animation starts.
 */
public final class AnimatorVisibilityListener implements Animator.AnimatorListener {
    /**
     * 0 selects hide-on-end; every other value selects show-on-start.
     */
    public final int mode;
    /**
     * May be null, in which case the listener changes nothing.
     */
    public final View view;

    public AnimatorVisibilityListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0:
                // Cancel leaves visibility alone in both modes; under the Animator contract a
                // cancelled animation still reaches onAnimationEnd, so mode 0 still hides the
                // view.
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                View targetView = this.view;
                if (targetView != null) {
                    // GONE rather than INVISIBLE, so the hidden view also gives up its layout
                    // space.
                    targetView.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                View targetView = this.view;
                if (targetView != null) {
                    // Set at the start so the view stays visible for the whole run of the
                    // animation.
                    targetView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
