/*
 * Animates a point whose x and y come from two separate float keyframe lists, combining their two
 * float animations into one point animation. It has no single keyframe list, so getKeyframes()
 * always throws. Callers must rely on isStatic() or createAnimation() instead.
 */
package anim.keyframe;

import android.graphics.PointF;

import animation.KeyframeAnimation;
import animation.SplitPathAnimation;

import anim.value.Keyframe;

import java.util.List;

public final class SplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
    public final FloatKeyframes xValue;
    public final FloatKeyframes yValue;

    @Override
    public boolean isStatic() {
        // Static only when both axes are.
        return xValue.isStatic() && yValue.isStatic();
    }

    public SplitDimensionPathValue(FloatKeyframes xValue, FloatKeyframes yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override public KeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitPathAnimation(xValue.createAnimation(), yValue.createAnimation());
    }
}
