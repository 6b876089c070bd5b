/*
 * Wraps a keyframe list and builds a matching keyframe animation for it, with the integer type
 * choosing the kind in createAnimation(). The list-only constructor fixes type to 1 and rewrites
 * each keyframe in place so its start and end values share one sorted set of positions. The list
 * is held by reference in the base class, so the caller's own list object sees these rewrites.
 */
package anim.keyframe;

import android.content.Context;

import animation.ColorAnimation;
import animation.KeyframeAnimation;
import animation.ScalarAnimation;
import animation.ScalarIntAnimation;
import animation.ShapeAnimation;
import animation.TextAnimation;
import model.KeyframeValue;
import seedling.card.SeedlingCardEvent;
import anim.value.Keyframe;

import java.util.Arrays;
import java.util.List;

public final class AnimatableKeyframes extends BaseAnimatableValue {
    // Selects which animation createAnimation() builds
    public final int type;

    /**
     * Stores the keyframes unchanged. Only 0 to 5 pick a specific animation; any other value,
     * negatives included, ends in the text animation.
     */
    public AnimatableKeyframes(List keyframes, int type) {
        super(keyframes);
        this.type = type;
    }

    @Override
    public KeyframeAnimation createAnimation() {
        // 0 is color; 1, 3 and 4 are scalar with mode 0, 1 and 2; 2 is integer scalar; 5 is shape.
        // Each call builds a new animation over the same shared list.
        switch (type) {
            case 0:
                return new ColorAnimation(keyframes);
            case 1:
                return new ScalarAnimation(keyframes, 0);
            case 2:
                return new ScalarIntAnimation(keyframes);
            case 3:
                return new ScalarAnimation(keyframes, 1);
            case 4:
                return new ScalarAnimation(keyframes, 2);
            case 5:
                return createShapeAnimation();
            default:
                return new TextAnimation(keyframes);
        }
    }

    /**
     * The list must be mutable because it is rewritten through set(). Each element must be a
     * Keyframe whose start and end values are KeyframeValue, or the casts fail.
     */
    public AnimatableKeyframes(List keyframes) {
        super(keyframes);
        this.type = 1;
        // Give start and end values of each keyframe the same positions: the sorted union of both
        for (int i = 0; i < keyframes.size(); ++i) {
            Keyframe keyframe = (Keyframe) keyframes.get(i);
            KeyframeValue startValue = (KeyframeValue) keyframe.startValue;
            KeyframeValue endValue = (KeyframeValue) keyframe.endValue;
            // Keyframes missing either value, and those whose arrays already have equal length,
            // are written back as they are.
            if (startValue != null && endValue != null) {
                float[] startValues = startValue.values;
                float[] endValues = endValue.values;
                if (startValues.length != endValues.length) {
                    int total = startValues.length + endValues.length;
                    float[] merged = new float[total];
                    System.arraycopy(startValues, 0, merged, 0, startValues.length);
                    System.arraycopy(endValues, 0, merged, startValues.length, endValues.length);
                    // For start [0, 0.5] and end [0, 0.25, 1], merged sorts to [0, 0, 0.25, 0.5,
                    // 1], and deduplication leaves [0, 0.25, 0.5, 1].
                    Arrays.sort(merged);
                    // NaN equals nothing, so the first element is always kept. Comparing only with
                    // the previous kept value removes duplicates because the array is sorted.
                    // Distinct values are compacted to the front of merged.
                    float last = Float.NaN;
                    int count = 0;
                    for (int j = 0; j < total; j++) {
                        if (merged[j] != last) {
                            merged[count] = merged[j];
                            count++;
                            last = merged[j];
                        }
                    }
                    float[] unique = Arrays.copyOfRange(merged, 0, count);
                    // Both ends are rebuilt from the same unique array, so their positions line up
                    // one for one.
                    KeyframeValue newStart = startValue.copyWith(unique);
                    KeyframeValue newEnd = endValue.copyWith(unique);
                    // The old keyframe's composition, interpolators and frame range are kept.
                    keyframe = new Keyframe<>(keyframe.composition, newStart, newEnd, keyframe.startInterpolator,
                            keyframe.xInterpolator, keyframe.yInterpolator, keyframe.startFrame, keyframe.endFrame);
                }
            }
            // Every index is written back, whether or not its keyframe was replaced.
            keyframes.set(i, keyframe);
        }
    }

    /**
     * Used by createAnimation() for type 5 and builds a new shape animation over the shared list.
     */
    public ShapeAnimation createShapeAnimation() {
        return new ShapeAnimation(keyframes);
    }

    @Override
    public void applyTo(Context context, SeedlingCardEvent listener) {
        // Nothing to apply for keyframe values.
    }
}
