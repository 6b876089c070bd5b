/*
 * Copies each animated integer into one dot's slot of a PulseIndicator's alpha array and asks the
 * drawable to redraw.
 */
package indicator;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final PulseIndicator indicator;
    public final int index;

    public AlphaUpdateListener(PulseIndicator indicator, int index) {
        this.indicator = indicator;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (null != animation.getAnimatedValue()) {
            // The cast assumes an int-valued animator, such as the ofInt one BaseIndicator
            // attaches.
            indicator.alphas[index] = (int) animation.getAnimatedValue();
            indicator.invalidateSelf();
        }
    }
}
