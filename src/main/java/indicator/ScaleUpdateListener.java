/*
 * Copies each animated float into one dot's slot of a PulseIndicator's scale array and asks the
 * drawable to redraw.
 */
package indicator;

import android.animation.ValueAnimator;

public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final PulseIndicator indicator;
    public final int index;

    public ScaleUpdateListener(PulseIndicator indicator, int index) {
        this.indicator = indicator;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (null != animation.getAnimatedValue()) {
            // The cast assumes a float-valued animator, such as the ofFloat one BaseIndicator
            // attaches.
            indicator.scales[index] = (float) animation.getAnimatedValue();
            indicator.invalidateSelf();
        }
    }
}
