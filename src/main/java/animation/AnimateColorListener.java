/*
 * Forwards each animation frame to one of two static update methods on AnimateColorTextView,
 * chosen by the mode fixed at construction.
 */
package animation;

import android.animation.ValueAnimator;

import com.renlano.common.widget.AnimateColorTextView;

public final class AnimateColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimateColorTextView textView;

    public final int mode;

    public AnimateColorListener(AnimateColorTextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 drives the image color update; every other value, not only 1, falls through to
        // the text color update.
        switch (this.mode) {
            case 0:
                AnimateColorTextView.onImageColorUpdate(this.textView, valueAnimator);
                return;
            default:
                AnimateColorTextView.onTextColorUpdate(this.textView, valueAnimator);
                return;
        }
    }

}
