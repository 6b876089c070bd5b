package interpolator

import android.view.animation.PathInterpolator

/**
 * The ease-out curve that wave bars grow along as they slide away from the centre line.
 */
class SlideInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
