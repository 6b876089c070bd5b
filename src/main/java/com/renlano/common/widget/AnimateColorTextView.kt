/*
 * Animates the text color and the compound drawable tint between selected and unselected colors
 * read from XML attributes. Init reads the colors and builds two 200 ms ARGB animators that run
 * from selected to unselected. It then applies the starting colors without animating. Setting
 * animateSelected plays the animators forward toward the unselected colors or in reverse toward
 * the selected ones. Detaching from the window cancels both.
 */
package com.renlano.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tintimageview.COUITintUtil
import com.renlano.common.R
import com.renlano.common.utils.PathInterpolatorHelper
import com.support.appcompat.R.attr

/*
 * Description: AnimateColorTextView实现文本图标的颜色渐变动画
 */
class AnimateColorTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val selectedImageColor: Int
    private val unSelectedImageColor: Int
    private val selectedTextColor: Int
    private val unSelectedTextColor: Int
    private val textColorAnimator: ValueAnimator
    private val imageColorAnimator: ValueAnimator
    /**
     * This is the backing field for animateSelected. Init writes it directly, before the animators
     * exist, so the property setter and its animations are bypassed.
     */
    private var animateSelectedValue: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimateColorTextView)
        // The selected image and text colors fall back to the theme primary color, or to
        // transparent if the theme lacks that attribute.
        val defaultColorPrimary = COUIContextUtil.getAttrColor(context, attr.couiColorPrimary, Color.TRANSPARENT)
        selectedImageColor = typedArray.getColor(R.styleable.AnimateColorTextView_selected_image_color, defaultColorPrimary)
        unSelectedImageColor = typedArray.getColor(
            R.styleable.AnimateColorTextView_unselected_image_color,
            ContextCompat.getColor(context, android.R.color.black)
        )
        selectedTextColor = typedArray.getColor(R.styleable.AnimateColorTextView_selected_text_color, defaultColorPrimary)
        unSelectedTextColor = typedArray.getColor(
            R.styleable.AnimateColorTextView_unselected_text_color,
            ContextCompat.getColor(context, android.R.color.darker_gray)
        )
        animateSelectedValue = typedArray.getBoolean(R.styleable.AnimateColorTextView_animate_selected, false)
        typedArray.recycle()
        // The start value is the selected color and the end value is unselected, so start() means
        // deselect and reverse() means select.
        imageColorAnimator = ValueAnimator.ofArgb(selectedImageColor, unSelectedImageColor).apply {
            duration = 200
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
            addUpdateListener {
                // Each frame re-tints every compound drawable present at that moment.
                setImageColor(it.animatedValue as Int)
            }
        }
        textColorAnimator = ValueAnimator.ofArgb(selectedTextColor, unSelectedTextColor).apply {
            duration = 200
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            addUpdateListener {
                setTextColor(it.animatedValue as Int)
            }
        }
        // Reads animateSelected, which returns the value loaded from XML above, and applies the
        // matching colors instantly.
        setImageColor(if (animateSelected) selectedImageColor else unSelectedImageColor)
        setTextColor(if (animateSelected) selectedTextColor else unSelectedTextColor)
    }

    private fun setImageColor(color: Int) {
        // Empty drawable slots are null and are skipped.
        compoundDrawables.filterNotNull().forEach {
            COUITintUtil.tintDrawable(it, color)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops update callbacks from tinting a view that is no longer attached.
        imageColorAnimator.cancel()
        textColorAnimator.cancel()
    }

    var animateSelected: Boolean
        get() = animateSelectedValue
        set(value) {
            // Returning early on an unchanged value keeps a running animation from being
            // restarted.
            if (animateSelectedValue == value) return
            animateSelectedValue = value
            if (value) {
                // If the animator is already running, reverse() turns around from its current
                // fraction, so a quick toggle does not jump the color.
                imageColorAnimator.reverse()
                textColorAnimator.reverse()
            } else {
                imageColorAnimator.start()
                textColorAnimator.start()
            }
        }
}
