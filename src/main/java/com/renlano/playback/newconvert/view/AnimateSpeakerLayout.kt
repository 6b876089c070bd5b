/*
 * Grows and shrinks its children behind a background shape, sized from the last TextView in the
 * first inflated child and from the iv_speaker image. Two ValueAnimators run progress between 0
 * and 360 over 360 ms. On each frame they derive a width, a constant height and scaled paddings,
 * write them into the layout params through setLayoutSize, and fade the text and the shape with
 * setChildAlpha. onMeasure measures the children unconstrained, so their natural sizes stay
 * readable while this layout is small. startShowAnimation and startHideAnimation cancel any
 * running animation before starting theirs. setShown jumps straight to the fully shown or fully
 * hidden state.
 */
package com.renlano.playback.newconvert.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils
import com.renlano.common.utils.ViewUtils.getUnDisplayViewSize

class AnimateSpeakerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Background shape view, inserted as the bottom-most child in onFinishInflate
    private val shapeViewLazy: Lazy<View> = lazy {
        View(context).apply {
            // It starts at 1x1 pixel and setLayoutSize overwrites the size on every frame or
            // setShown call. Top-start gravity pins it to the layout's top-start corner, so it
            // never covers the padding that setLayoutSize adds on the end and bottom sides.
            layoutParams = LayoutParams(1, 1).apply {
                gravity = Gravity.START or Gravity.TOP
            }
        }
    }
    /**
     * These are the padding values at full expansion, read from attributes with a default of 0.
     * They scale linearly with progress and are added to the outer layout size, not to the shape.
     */
    private val maxPaddingStart: Int
    private val maxPaddingEnd: Int
    private val maxPaddingTop: Int
    private val maxPaddingBottom: Int
    private val shownAlpha = 1.0f
    /**
     * Serves as both the end of the progress range and, through `* 1L`, the duration of both
     * animators in milliseconds.
     */
    private val animationRange = 360
    private val expandAnimator: ValueAnimator
    private val collapseAnimator: ValueAnimator

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimateSpeakerLayout)
        maxPaddingStart = typedArray.getDimensionPixelSize(
            R.styleable.AnimateSpeakerLayout_max_padding_start, 0)
        maxPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.AnimateSpeakerLayout_max_padding_end,
            0)
        maxPaddingTop = typedArray.getDimensionPixelSize(R.styleable.AnimateSpeakerLayout_max_padding_top,
            0)
        maxPaddingBottom = typedArray.getDimensionPixelSize(
            R.styleable.AnimateSpeakerLayout_max_padding_bottom, 0)
        COUIDarkModeUtil.setForceDarkAllow(getShapeView(), false)
        // Reading the shape here forces the lazy to create it early. The view only joins the
        // hierarchy in onFinishInflate.
        getShapeView().background = typedArray.getDrawable(
            R.styleable.AnimateSpeakerLayout_background
        )
        // All attributes are read before this point, because the TypedArray must not be used after
        // recycle.
        typedArray.recycle()
        val moveEaseInterpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        expandAnimator = ValueAnimator.ofInt(0, animationRange).apply {
            val time = (animationRange * 1L)
            duration = time
            interpolator = moveEaseInterpolator
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                // Width interpolates from the child height at progress 0 to the full child width
                // at 360, so the expansion starts from a square rather than from nothing. Example:
                // childWidth 200 and childHeight 40 at progress 180 give 160*180/360+40 = 120.
                // Child sizes are re-read on every frame, so a text change during the animation
                // moves the target.
                val width = (getChildWidth() - getChildHeight()) * progress / animationRange + getChildHeight()
                val height = getChildHeight()
                // Integer math truncates. For example, maxPaddingStart 24 at progress 90 gives 6.
                val paddingStart = maxPaddingStart * progress / animationRange
                val paddingEnd = maxPaddingEnd * progress / animationRange
                val paddingTop = maxPaddingTop * progress / animationRange
                val paddingBottom = maxPaddingBottom * progress / animationRange
                setLayoutSize(width, height, paddingStart,
                    paddingTop, paddingEnd, paddingBottom)
                // Maps progress 0..360 to alpha 0.0..1.0 for the text and the shape.
                setChildAlpha(progress * 1.0f / animationRange)
            }
        }
        collapseAnimator = ValueAnimator.ofInt(animationRange, 0).apply {
            duration = (animationRange * 1L)
            interpolator = moveEaseInterpolator
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                // Unlike the expand, the collapse takes the width all the way to 0 while the
                // height stays at the child height. At progress 0 the layout is therefore 0 wide
                // but still childHeight tall, whereas setShown(false) sets both to 0.
                val width = getChildWidth() * progress / animationRange
                val height = getChildHeight()
                val paddingStart = maxPaddingStart * progress / animationRange
                val paddingEnd = maxPaddingEnd * progress / animationRange
                val paddingTop = maxPaddingTop * progress / animationRange
                val paddingBottom = maxPaddingBottom * progress / animationRange
                setLayoutSize(width, height, paddingStart,
                    paddingTop, paddingEnd, paddingBottom)
                setChildAlpha(progress * 1.0f / animationRange)
            }
        }
    }

    private fun getChildHeight(): Int {
        // If there is no text child, the height is 0. A measured height of 0 means the view has
        // not been measured yet, so the ViewUtils helper supplies the size instead.
        var height = getChildTextView()?.let {
            val height = it.measuredHeight
            return@let if (height == 0) it.getUnDisplayViewSize().height else height
        } ?: 0
        return height
    }

    // Takes the child at index 1, or its last TextView child when it is a ViewGroup
    private fun getChildTextView(): TextView? {
        var textView: TextView? = null
        try {
            // Index 0 holds the shape view after onFinishInflate, so index 1 is the first inflated
            // child. An out-of-range index yields null, and both branches then return null. Any
            // exception is logged and also gives null.
            val childView = getChildAt(1)
            textView = if (childView is ViewGroup) {
                (0 until childView.childCount).mapNotNull { childView.getChildAt(it) }
                    .findLast { it is TextView } as? TextView
            } else {
                childView as? TextView
            }
        } catch (e: Exception) {
            DebugUtil.d("AnimateSpeakerLayout", e.message.toString())
        }
        return textView
    }

    @SuppressLint("WrongViewCast")
    private fun getChildImageView(): ImageView? {
        // Searches the whole subtree by id, so the image need not be a direct child.
        return findViewById(com.renlano.playback.R.id.iv_speaker)
    }

    private fun getShapeView(): View {
        return shapeViewLazy.value
    }

    private fun getChildWidth(): Int {
        val timeView = getChildTextView() ?: return 0
        val imageView = getChildImageView()
        // The full text is measured as one run with the TextView's paint, so line wrapping is
        // ignored.
        var textWidth = timeView.paint.measureText(timeView.text.toString()).toInt()
        var imageWidth = 0
        var imageHorizontalPadding = 0
        var imageHorizontalMargin = 0
        if (null != imageView) {
            imageWidth = imageView.measuredWidth
            imageHorizontalPadding = imageView.paddingStart + imageView.paddingEnd
            imageHorizontalMargin = imageView.marginStart + imageView.marginEnd
            if (imageWidth == 0) {
                imageWidth = imageView.getUnDisplayViewSize().width
            }
        }

        val horizontalPadding = timeView.paddingStart + timeView.paddingEnd
        val horizontalMargin = timeView.marginStart + timeView.marginEnd
        var allOtherSpacer = horizontalPadding + horizontalMargin
        allOtherSpacer += imageHorizontalPadding + imageHorizontalMargin
        val maxWidth = timeView.maxWidth
        // Caps the text so that the text plus its padding equals maxWidth, because the padding is
        // added back through allOtherSpacer. Example: maxWidth 300, measured 400 and padding 20
        // give a textWidth of 280, and the text part totals 300 plus margins.
        if (maxWidth > 0 && textWidth > maxWidth) {
            textWidth = maxWidth - horizontalPadding
        }
        val totalWidth = imageWidth.plus(textWidth + allOtherSpacer)
        DebugUtil.d("AnimateSpeakerLayout", "getChildWidth: $textWidth ,$imageWidth," +
        "$totalWidth")
        return totalWidth
    }

    private fun setChildAlpha(alpha: Float) {
        // Without a text child the shape alpha is left unchanged as well. The image is never
        // faded.
        val textView = getChildTextView() ?: return
        textView.alpha = alpha
        getShapeView().alpha = alpha
    }

    fun startHideAnimation() {
        // The collapse always begins at progress 360, so its first frame sets the full expanded
        // size wherever a cancelled expand had stopped.
        cancelAnimations()
        if (!collapseAnimator.isRunning && !collapseAnimator.isStarted) {
            collapseAnimator.start()
        }
    }

    fun cancelAnimations() {
        // cancel leaves the layout at the last frame's size. It does not jump to the end value.
        if (expandAnimator.isRunning) {
            expandAnimator.cancel()
        }
        if (collapseAnimator.isRunning) {
            collapseAnimator.cancel()
        }
    }

    private fun setLayoutSize(width: Int, height: Int, paddingStart: Int, paddingTop: Int,
            paddingEnd: Int, paddingBottom: Int) {
        // Changes this view's existing params in place. The outer box is the content size plus the
        // paddings, while the shape gets only the content size.
        layoutParams
            .apply {
                this.width = width + paddingStart + paddingEnd
                this.height = height + paddingTop + paddingBottom
            }
        (getShapeView().layoutParams as LayoutParams).apply {
            this.width = width
            this.height = height
        }
        requestLayout()
    }

    fun startShowAnimation() {
        cancelAnimations()
        if (!expandAnimator.isRunning && !expandAnimator.isStarted) {
            expandAnimator.start()
        }
    }

    fun setShown(shown: Boolean) {
        cancelAnimations()
        if (shown) {
            // Applies the state reached at the end of an expand directly, without animating.
            setLayoutSize(getChildWidth(), getChildHeight(),
                maxPaddingStart, maxPaddingTop, maxPaddingEnd, maxPaddingBottom)
            setChildAlpha(shownAlpha)
        } else {
            setLayoutSize(0, 0, 0, 0, 0, 0)
            setChildAlpha(0.0f)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Removing the shape before adding it keeps exactly one copy at index 0. Children draw in
        // index order, so the shape is drawn first and sits behind the others.
        if (indexOfChild(getShapeView()) != -1) {
            removeView(getShapeView())
        }
        addView(getShapeView(), 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure has already set this layout's own size from its specs. The lines below
        // only remeasure the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Unspecified, so children report their natural size even while this layout is
        // shrunk. getChildWidth and getChildHeight rely on those sizes.
        measureChildren(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED))
    }
}
