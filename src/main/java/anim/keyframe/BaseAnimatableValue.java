/*
 * Stores a keyframe list and answers getKeyframes(), isStatic() and toString() for subclasses,
 * which supply createAnimation() and applyTo(). The mode field only records which constructor ran
 * and steers toString().
 */
package anim.keyframe;

import android.content.Context;

import seedling.card.SeedlingCardEvent;
import anim.value.Keyframe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseAnimatableValue implements AnimatableValue {

    // 0: built from keyframes, 1: empty default
    public final int mode;
    public final List keyframes;
    public abstract void applyTo(Context context, SeedlingCardEvent listener);

    /**
     * Starts with a fresh empty list, so isStatic() returns true.
     */
    public BaseAnimatableValue() {
        this.mode = 1;
        this.keyframes = new ArrayList<>();
    }

    public BaseAnimatableValue(List keyframes) {
        this.mode = 0;
        this.keyframes = keyframes;
    }

    @Override
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // Two or more keyframes always count as animated. One keyframe defers to its own
        // isStatic(), and none counts as static.
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && ((Keyframe) this.keyframes.get(0)).isStatic());
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                return toStringImpl();
            default:
                return super.toString();
        }
    }

    /**
     * Gives an empty string for an empty list; otherwise it gives values= followed by the
     * keyframes' array text.
     */
    private String toStringImpl() {
        StringBuilder builder = new StringBuilder();
        if (!this.keyframes.isEmpty()) {
            builder.append("values=");
            builder.append(Arrays.toString(this.keyframes.toArray()));
        }
        return builder.toString();
    }
}
