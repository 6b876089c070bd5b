/*
 * Animation listener that, on every value change, tells its AnimationContext whether the keyframe
 * animation's progress is exactly 1.0.
 */
package app.ui.callback;

import animation.KeyframeAnimation;

public final class ProgressCallback implements KeyframeAnimation.AnimationListener {
    public final AnimationContext owner;

    public ProgressCallback(AnimationContext owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged() {
        AnimationContext animationContext = owner;
        animationContext.updateFinished(animationContext.animation.getProgress() == 1.0f);
    }
}
