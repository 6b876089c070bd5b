/*
 * Holds optional show and hide animation settings for a view: scale on each axis, alpha, duration
 * and a path interpolator.
 */
package com.oplus.questionnaire.data.bean

import android.view.animation.PathInterpolator

/**
 * Every field is mutable and defaults to null.
 */
data class CdpViewAnimatorInfo(
    var showScaleX: Float? = null,
    var showScaleY: Float? = null,
    var showAlpha: Float? = null,
    var showDuration: Long? = null,
    var showPathInterpolator: PathInterpolator? = null,
    var hideScaleX: Float? = null,
    var hideScaleY: Float? = null,
    var hideAlpha: Float? = null,
    var hideDuration: Long? = null,
    var hidePathInterpolator: PathInterpolator? = null
)
