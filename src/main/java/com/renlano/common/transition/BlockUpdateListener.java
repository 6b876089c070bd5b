package com.renlano.common.transition;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import app.animation2.AnimatorUtils;

import kotlin.jvm.functions.Function1;

/**
 * Forwards each animation frame to the block. Mode 0 hands
 * the animated value to the block, as ChangeScaleTransition's update lambdas do, and any other mode
 * hands the animator straight to the block.
 */
public final class BlockUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Function1 block;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator it) {
        switch (this.mode) {
            case 0:
                this.block.invoke(it.getAnimatedValue());
                return;
            default:
                Function1 block = this.block;
                PathInterpolator pathInterpolator = AnimatorUtils.showInterpolator;
                block.invoke(it);
                return;
        }
    }

    public BlockUpdateListener(Function1 block, int mode) {
        this.mode = mode;
        this.block = block;
    }
}
