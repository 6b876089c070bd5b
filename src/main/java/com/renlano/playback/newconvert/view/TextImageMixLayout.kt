/*
 * Defines a ConstraintLayout subclass that reads spacing, corner radius and text background color
 * from the TextImageMixLayout styleable when it is built. Missing values fall back to dimension
 * resources and the theme's couiColorPrimary, and all of them are bundled into drawAttr alongside
 * a new TextImageMixLayoutHelper. It also holds lists that pair Int values with text views, image
 * views and image load data, plus layoutPosition. In this code those lists are only declared, and
 * layoutPosition is only logged. The measure, layout and draw overrides log, then defer to
 * ConstraintLayout.
 */
package com.renlano.playback.newconvert.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import popup.ConfigFile
import util.Pair2
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.google.android.material.imageview.ShapeableImageView
import com.renlano.base.utils.DebugUtil
import com.renlano.imageload.ImageLoadData
import com.renlano.playback.R
import com.support.appcompat.R.attr

/**
 * Layout holding mixed text and image views.
 */
class TextImageMixLayout : ConstraintLayout {

    lateinit var drawAttr : TextImageMixLayoutHelper.TextImageMixLayoutDrawAttr

    var onClickListener : ClickListener? = null

    @JvmOverloads
    constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : super(context, attrs, defStyleAttr) {
        // Property initializers declared below run before this body, so the null and 0 defaults do
        // not overwrite these assignments.
        this.attrs = attrs
        this.defStyleAttr = defStyleAttr
        ConfigFile()
        layoutHelper = TextImageMixLayoutHelper()
        val typedArray : TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageMixLayout,
            defStyleAttr, 0)

        val defFirstTopMargin = context.resources.getDimensionPixelSize(R.dimen.mix_image_text_layout_first_top_margin)
        // Each margin takes the XML value when present, else the matching dimension resource,
        // rounded to whole pixels by getDimensionPixelSize.
        val firstItemTopMargin = typedArray.getDimensionPixelSize(
            R.styleable.TextImageMixLayout_first_item_top_margin, defFirstTopMargin)

        val defLastButtomMargin = context.resources.getDimensionPixelSize(R.dimen.mix_image_text_layout_last_buttom_margin)
        val lastItemButtomMargin = typedArray.getDimensionPixelSize(
            R.styleable.TextImageMixLayout_last_item_buttom_margin, defLastButtomMargin)

        val defMarginBetweenImageAndText = context.resources.getDimensionPixelSize(R.dimen.mix_image_margin_between_image_and_text)
        val marginBetweenImageAndText = typedArray.getDimensionPixelSize(
            R.styleable.TextImageMixLayout_margin_between_image_and_text, defMarginBetweenImageAndText)

        val defMarginBetweenTextAndImage = context.resources.getDimensionPixelSize(R.dimen.mix_image_margin_between_text_and_image)
        val marginBetweenTextAndImage = typedArray.getDimensionPixelSize(
            R.styleable.TextImageMixLayout_margin_between_text_and_image, defMarginBetweenTextAndImage)

        val defMarginBetweenImageAndImage = context.resources.getDimensionPixelSize(R.dimen.mix_image_margin_between_image_and_image)
        val marginBetweenImageAndImage = typedArray.getDimensionPixelSize(
            R.styleable.TextImageMixLayout_margin_between_image_and_image, defMarginBetweenImageAndImage)

        val defRoundCornerRadius = context.resources.getDimension(R.dimen.round_cornor_radius)
        // The radius is read with getDimension, so it stays a Float and is not rounded like the
        // margins.
        val roundedCornerRadius = typedArray.getDimension(
            R.styleable.TextImageMixLayout_image_round_corner_radis,
            defRoundCornerRadius)

        // Without the attribute, the color comes from the theme's couiColorPrimary.
        val textLayoutBackgroundColor = typedArray.getColor(R.styleable.TextImageMixLayout_text_background_color,
            COUIContextUtil.getAttrColor(context, attr.couiColorPrimary))

        drawAttr = TextImageMixLayoutHelper.TextImageMixLayoutDrawAttr(firstItemTopMargin, lastItemButtomMargin,
            marginBetweenImageAndText, marginBetweenTextAndImage,marginBetweenImageAndImage,
            roundedCornerRadius, textLayoutBackgroundColor
        )
        DebugUtil.i(TAG, "parce attr drawAttr $drawAttr")
        // Recycled only after every value has been read into drawAttr.
        typedArray.recycle()
    }

    var attrs : AttributeSet? = null
    var defStyleAttr : Int = 0

    var mTextViewList : MutableList<Pair2<Int, BackgroundTextView>> = mutableListOf()
    var mImageViews : MutableList<Pair2<Int, ShapeableImageView>> = mutableListOf()
    var mImageLoadDatas : MutableList<Pair2<Int, ImageLoadData>> = mutableListOf()
    val layoutHelper : TextImageMixLayoutHelper

    /**
     * Stays -1 until set from outside; in this class it only tags log lines.
     */
    var layoutPosition = -1

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        DebugUtil.i(TAG, "onMeasure position:$layoutPosition width: ${
            MeasureSpec.toString(
                widthMeasureSpec
            )
        }, height: ${MeasureSpec.toString(heightMeasureSpec)} this $this")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed : Boolean, left : Int, top : Int, right : Int, bottom : Int) {
        DebugUtil.i(TAG, "onLayout position:$layoutPosition changed $changed, bounds: ${Rect(left, top, right, bottom)} this $this")
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun draw(canvas : Canvas) {
        // super.draw runs dispatchDraw for the children, so when both run the dispatchDraw log
        // line appears before this one.
        super.draw(canvas)
        DebugUtil.i(TAG, "draw")
    }

    override fun dispatchDraw(canvas : Canvas) {
        DebugUtil.i(TAG, "dispatchDraw")
        super.dispatchDraw(canvas)
    }

    /**
     * Declares no methods; onClickListener holds an instance of it.
     */
    interface ClickListener

    companion object {
        private const val TAG = "TextImageMixLayout"
    }
}
