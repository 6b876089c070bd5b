/*
 * Holds one shared instance of each of the two interpolators for reuse across animations.
 */
package com.renlano.common.utils

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

object PathInterpolatorHelper {
    val couiMoveEaseInterpolator = COUIMoveEaseInterpolator()
    val couiEaseInterpolator = COUIEaseInterpolator()
}
