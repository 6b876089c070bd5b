/*
 * Animator callback that applies a stored height and runs a start action when a hiding animation
 * begins, and runs an end action whenever the animation finishes.
 */
package app.animation2;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ConditionalAnimatorListener implements Animator.AnimatorListener {
    public final Function0<Unit> endAction;
    public final int height;
    /**
     * When this is true, onAnimationStart does nothing, so a showing animation applies neither the
     * height nor startAction.
     */
    public final boolean showing;
    public final Function0<Unit> startAction;
    public final View view;

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    public ConditionalAnimatorListener(boolean showing, View view, int height, Function0<Unit> startAction, Function0<Unit> endAction) {
        this.showing = showing;
        this.view = view;
        this.height = height;
        this.startAction = startAction;
        this.endAction = endAction;
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // The height is set before startAction runs, so the action already sees the new layout
        // params. setViewHeight ignores heights of zero or less.
        if (!this.showing) {
            AnimatorUtils.setViewHeight(this.view, this.height);
            this.startAction.invoke();
        }
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // This runs for every finish, including after a cancel, because the platform calls
        // onAnimationEnd after onAnimationCancel.
        this.endAction.invoke();
    }
}
