/*
 * Contract for a keyframed value: its keyframes, whether it is static, and a factory for a new
 * animation over it.
 */
package anim.keyframe;

import animation.KeyframeAnimation;
import anim.value.Keyframe;

import java.util.List;

public interface AnimatableValue<K, A> {
    List<Keyframe<K>> getKeyframes();
    boolean isStatic();
    KeyframeAnimation<K, A> createAnimation();
}
