/*
 * A play/pause circle button that switches its artwork and circle colour according to the window
 * type. In the small window it defers to AnimatedCircleButton's own play and pause states. In any
 * other window type it shows play or pause drawables that are loaded lazily and cached until the
 * view is detached. Setting windowType chooses between the styled circle colour and a sub-window
 * resource colour.
 */
package com.renlano.playback.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.renlano.base.utils.WindowType
import com.renlano.common.R
import com.renlano.common.widget.AnimatedCircleButton
import com.renlano.playback.R as PlaybackR

class PlaybackAnimatedCircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AnimatedCircleButton(context, attrs, defStyleAttr) {

    private var playDrawable: Drawable? = null
    private var pauseDrawable: Drawable? = null
    override var logTag = "PlaybackAnimatedCircleButton"


    /**
     * The setter only assigns mCircleColor. The icon itself is swapped in switchPlayState or
     * switchPauseState.
     */
    var windowType = WindowType.SMALL
        set(value) {
            field = value
            mCircleColor = if (field == WindowType.SMALL) smallCircleColor else subWindowCircleColor
        }

    /**
     * Both colours start from the same default and are overwritten in init. A later change to
     * smallCircleColor reaches mCircleColor only through the windowType setter.
     */
    var smallCircleColor = -1550764
    private var subWindowCircleColor = -1550764

    init {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.AnimatedCircleButton, defStyleAttr, 0)
        smallCircleColor = a.getColor(
            R.styleable.AnimatedCircleButton_circle_color,
            -1550764
        )
        a.recycle()
        subWindowCircleColor =
            ContextCompat.getColor(context, PlaybackR.color.play_button_background_sub_window)
    }

    /**
     * Insets the drawable around the centre by mScaleCircle. For example, in a 100x100 view with
     * mScaleCircle 0.8 both offsets are 10, so the bounds run from 10,10 to 90,90. Nothing is
     * drawn without a canvas or a drawable.
     */
    override fun drawState(canvas: Canvas?) {
        canvas ?: return
        val drawable = drawable ?: return
        val offsetY =
            (height.toFloat() * (1 - mScaleCircle)) / 2
        val offsetX = (width.toFloat() * (1 - mScaleCircle)) / 2
        drawable.bounds = Rect(
            offsetX.toInt(),
            offsetY.toInt(),
            (width - offsetX).toInt(),
            (height - offsetY).toInt()
        )
        drawable.draw(canvas)
    }

    /**
     * Clearing the cache makes the next switch after reattachment load the drawables again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playDrawable = null
        pauseDrawable = null
    }

    /**
     * The elvis assignment loads the drawable once and reuses it until detach.
     */
    override fun switchPauseState() {
        if (windowType != WindowType.SMALL) {
            pauseDrawable = pauseDrawable ?: ContextCompat.getDrawable(
                context,
                PlaybackR.drawable.ic_playeback_subwindow_pause
            )
            setImageDrawable(pauseDrawable)
        } else {
            super.switchPauseState()
        }
    }

    override fun switchPlayState() {
        if (windowType != WindowType.SMALL) {
            playDrawable = playDrawable ?: ContextCompat.getDrawable(
                context,
                PlaybackR.drawable.ic_playeback_subwindow_play
            )
            setImageDrawable(playDrawable)
        } else {
            // In the small window, the circle colour is set before the superclass switches to the
            // play state.
            setCircleColor(true)
            super.switchPlayState()
        }
    }
}
