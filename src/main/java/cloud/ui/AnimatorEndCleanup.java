/*
 * When the animation ends, this listener removes every update listener and every lifecycle
 * listener, itself included, from the ValueAnimator it was built with. One attach therefore covers
 * a single run.
 */
package cloud.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public final class AnimatorEndCleanup extends AnimatorListenerAdapter {

    public final ValueAnimator animator;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
    }

    public AnimatorEndCleanup(@NonNull ValueAnimator animator) {
        this.animator = animator;
    }
}
