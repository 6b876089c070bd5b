/*
 * Animator callback that runs one action when an animation starts and another when it ends. Cancel
 * and repeat do nothing beyond a null check. Each callback switches on mode, but every branch of
 * every switch runs the same code, so any mode value gives the same behaviour.
 */
package app.animation2;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ModeAnimatorListener implements Animator.AnimatorListener {
    public final Function0 endAction;
    public final Function0 startAction;
    /**
     * Stored and switched on in every callback, but case 0 and default are identical.
     */
    public final int mode;

    public ModeAnimatorListener(Function0 startAction, Function0 endAction, int mode) {
        this.mode = mode;
        this.startAction = startAction;
        this.endAction = endAction;
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // Each branch throws on a null animator through checkNotNullParameter and then calls
        // startAction, whose return value is discarded.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.startAction.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.startAction.invoke();
                return;
        }
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // endAction also runs when the animation is cancelled, because the platform calls
        // onAnimationEnd after onAnimationCancel.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.endAction.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.endAction.invoke();
                return;
        }
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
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
    // android.animation.Animator.AnimatorListener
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
}
