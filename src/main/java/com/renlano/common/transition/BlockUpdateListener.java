package com.renlano.common.transition;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import app.animation2.AnimatorUtils;

import callback.InvokeCallback;

/**
 * Forwards each animation frame to the block. Mode 0 goes through
 * ChangeScaleTransition.invokeUpdate, and any other mode hands the animator straight to the block.
 */
public final class BlockUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final InvokeCallback block;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator it) {
        switch (this.mode) {
            case 0:
                ChangeScaleTransition.invokeUpdate(this.block, it);
                return;
            default:
                InvokeCallback function1 = this.block;
                PathInterpolator pathInterpolator = AnimatorUtils.showInterpolator;
                function1.invoke(it);
                return;
        }
    }

    public BlockUpdateListener(InvokeCallback block, int mode) {
        this.mode = mode;
        this.block = block;
    }
}
