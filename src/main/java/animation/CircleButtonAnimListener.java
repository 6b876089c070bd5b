/*
 * Routes each ValueAnimator frame to AnimatedCircleButton's enter, up or down update method,
 * picked by the mode given to the constructor, so one listener class serves three animators.
 */
package animation;

import android.animation.ValueAnimator;

import com.renlano.common.widget.AnimatedCircleButton;

public final class CircleButtonAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedCircleButton button;

    public final int mode;

    public CircleButtonAnimListener(AnimatedCircleButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // 0 selects enter and 1 selects up; any other mode, negatives included, is treated as
        // down.
        switch (this.mode) {
            case 0:
                AnimatedCircleButton.onEnterAnimationUpdate(this.button, valueAnimator);
                return;
            case 1:
                AnimatedCircleButton.onUpAnimationUpdate(this.button, valueAnimator);
                return;
            default:
                AnimatedCircleButton.onDownAnimationUpdate(this.button, valueAnimator);
                return;
        }
    }
}
