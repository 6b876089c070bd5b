/*
 * Sends each animation frame to one of two static frame handlers on AnimateSpeakerLayout, chosen
 * by the kind fixed at construction. Kind 0 applies the expand frame, and any other value applies
 * the collapse frame.
 */
package app.playback.listener;

import android.animation.ValueAnimator;

import com.renlano.playback.newconvert.view.AnimateSpeakerLayout;

public final class AnimateSpeakerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final AnimateSpeakerLayout layout;

    public AnimateSpeakerUpdateListener(AnimateSpeakerLayout animateSpeakerLayout, int i) {
        this.kind = i;
        this.layout = animateSpeakerLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                AnimateSpeakerLayout.applyExpandFrame(this.layout, valueAnimator);
                return;
            default:
                AnimateSpeakerLayout.applyCollapseFrame(this.layout, valueAnimator);
                return;
        }
    }
}
