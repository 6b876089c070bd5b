package interpolator

import android.view.animation.PathInterpolator

/**
 * The curves of the record wave's enter pulse: a line grows and fades in, then shrinks and fades
 * back to its resting alpha.
 */
class AnimationInterpolators {
    val grow = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    val shrink = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    val firstAlpha = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    val secondAlpha = PathInterpolator(0.33f, 0f, 0.67f, 1f)
}
