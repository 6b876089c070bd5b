/*
 * Animator callback that runs a start action when an animation begins. When it ends, the callback
 * fixes the view at a stored height and then runs an end action.
 */
package app.animation2;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class HeightAnimatorListener implements Animator.AnimatorListener {
    public final Function0<Unit> endAction;
    public final int height;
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

    public HeightAnimatorListener(Function0<Unit> startAction, View view, int height, Function0<Unit> endAction) {
        this.startAction = startAction;
        this.view = view;
        this.height = height;
        this.endAction = endAction;
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        this.startAction.invoke();
    }

    @Override
    // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // The height is applied before endAction, so the action sees the final layout params. This
        // also runs after a cancel, because the platform follows onAnimationCancel with
        // onAnimationEnd. setViewHeight ignores heights of zero or less.
        AnimatorUtils.setViewHeight(this.view, this.height);
        this.endAction.invoke();
    }
}
