/*
 * Float keyframe list whose createAnimation() builds a new FloatAnimation over the shared list on
 * each call. applyTo() does nothing.
 */
package anim.keyframe;

import android.content.Context;

import animation.FloatAnimation;
import animation.KeyframeAnimation;
import seedling.card.SeedlingCardEvent;
import anim.value.Keyframe;

import java.util.List;

/*
 * 带关键帧的float值
 */
public final class FloatKeyframes extends BaseAnimatableValue {

    /**
     * Keeps the given list by reference in the base class.
     */
    public FloatKeyframes(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<Float, Float> createAnimation() {
        return new FloatAnimation(keyframes);
    }

    @Override
    public void applyTo(Context context, SeedlingCardEvent listener) {
        // Nothing to apply for float values.
    }
}
