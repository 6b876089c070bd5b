/*
 * Builds the drag shadow for a list item by first picking a scale from the dragged view's pixel
 * area, then wrapping the view in a DragShadow. Very large views that are taller than the screen
 * become a clipped, round-cornered bitmap; other views become a DragShadow built from the view and
 * the scale. The constructor then configures the inflated ShadowWrapperView and count badge and
 * fixes the shadow size. The framework reads that size through onProvideShadowMetrics and then
 * calls onDrawShadow, which measures, lays out and draws the inflated layout into the drag canvas
 * before releasing the content.
 */
package com.renlano.browsefile.drag.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import androidx.core.content.ContextCompat
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.browsefile.R
import dragpreview.DragShadow
import java.lang.ref.WeakReference
import kotlin.math.min

class ItemDragShadowBuilder constructor(view: View, itemCount: Int) : View.DragShadowBuilder(view) {

    private val viewRef: WeakReference<View>
    private val shadowViewHolder: View
    private var padding: Float
    /**
     * Both sizes are fixed once in init; onProvideShadowMetrics reports them unchanged and also
     * derives the touch point from them.
     */
    private val shadowWidth: Int
    private val shadowHeight: Int

    init {
        val context = view.context
        val width = (view.width * 1f).toInt()
        val height = (view.height * 1f).toInt()
        // The scale comes from comparing the view's pixel area with the squares of fixed dp sizes,
        // smallest first, so larger views shrink more. For example, at a density where 120dp is
        // 360px the first bound is 129600, so a 300x400 view (120000) gets 1.1. A 600x800 view
        // (480000) passes the 200dp bound (360000) and gets 0.60 from the 360dp one.
        val scaleConfig = if (Math.pow(with(DensityUtil) { context.dp2px(120) }.toDouble(), 2.0).toFloat() >= width * height) {
            Pair(1.1f, false)
        } else if (Math.pow(with(DensityUtil) { context.dp2px(200) }.toDouble(), 2.0).toFloat() >= width * height) {
            Pair(0.85f, false)
        } else if (Math.pow(with(DensityUtil) { context.dp2px(360) }.toDouble(), 2.0).toFloat() >= width * height) {
            Pair(0.60f, false)
        } else if (Math.pow(with(DensityUtil) { context.dp2px(480) }.toDouble(), 2.0).toFloat() >= width * height) {
            Pair(0.40f, false)
        } else if (ScreenUtil.getRealHeight(context) < height) {
            Pair(0.20f, true)
        } else {
            Pair(0.3f, false)
        }
        val scale: Float = scaleConfig.first * 1f
        val hasNavBar = scaleConfig.second
        // 计算内边距，scale > 1时，内边距放大
        padding = view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding)
            .toFloat()
        if (scale > 1) {
            padding *= scale
        }
        val marginEnd =
            view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_end)
                .toFloat()
        val marginTop =
            view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_top)
                .toFloat()
        // The shadow layout is inflated without a parent and never attached, so onDrawShadow has
        // to measure and lay it out by hand.
        val shadowView =
            LayoutInflater.from(view.context).inflate(R.layout.drawshadow_item_layout, null)
        val shadowContentView: ShadowWrapperView = shadowView.findViewById(R.id.shadow_content)
        val shadowContent =
            if (hasNavBar) {
                //按屏幕高度截取可见部分
                val wrapperHeight = (ScreenUtil.getRealHeight(context) / 1f).toInt()
                // Cuts a window one screen height tall out of the view, starting at its visible
                // top and pulled back inside the view near either end. For example, a view height
                // of 3000, screen height of 2400 and visible top of 1000 give 1000+2400 > 3000, so
                // the window covers rows 600 to 3000.
                val clipBound: Rect = if (wrapperHeight >= view.height) {
                    Rect(0, 0, view.width, view.height)
                } else {
                    val visibleRect = Rect()
                    view.getLocalVisibleRect(visibleRect)
                    if (visibleRect.top <= 0) {
                        Rect(0, 0, view.width, wrapperHeight)
                    } else if (visibleRect.top + wrapperHeight > view.height) {
                        Rect(0, view.height - wrapperHeight, view.width, view.height)
                    } else {
                        Rect(0, visibleRect.top, view.width, visibleRect.top + wrapperHeight)
                    }
                }
                val mRadius: Float = view.context.resources
                    .getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius).toFloat()
                DebugUtil.d(
                    "NoteListDragShadow",
                    "getBimapFromViewWithRadius vw=${view.width} vh=${view.height} s=$scale" +
                            " r=$clipBound"
                )
                // The bitmap is the clipped size times the scale. Because the canvas is scaled
                // before it is translated, the translation stays in unscaled view pixels, so the
                // window's top row lands at y=0.
                val bitmap = Bitmap.createBitmap(
                    (clipBound.width() * scale).toInt(),
                    (clipBound.height() * scale).toInt(), Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                canvas.save()
                canvas.scale(scale, scale)
                canvas.translate(0f, -clipBound.top.toFloat())
                view.draw(canvas)
                canvas.restore()
                // 裁剪圆角
                val roundBitmap = Bitmap.createBitmap(
                    bitmap.width, bitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val roundCanvas = Canvas(roundBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // The round rect acts as a mask: with SRC_IN, the following bitmap draw keeps only
                // the pixels inside it, giving corners of the blur-radius dimension. The unmasked
                // bitmap is recycled once it has been copied.
                roundCanvas.drawRoundRect(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    mRadius, mRadius, paint
                )
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                roundCanvas.drawBitmap(bitmap, 0f, 0f, paint)
                bitmap.recycle()
                DragShadow(
                    view.context, roundBitmap,
                    itemCount
                )
            } else {
                DragShadow(view, scale, itemCount)
            }
        shadowContentView.shadowContent = shadowContent
        // The wrapper draws at most three stacked items, however many are dragged.
        shadowContentView.itemCount = min(itemCount, 3)
        // The item size is the content size times the content's own scale, and the height also
        // includes the extra space the wrapper reserves for the stacked items.
        shadowContentView.itemWidth = shadowContent.contentWidth * shadowContent.scale
        shadowContentView.itemHeight =
            shadowContent.contentHeight * shadowContent.scale + shadowContentView.itemsExtraHeight
        shadowContentView.shadowPaint.setShadowLayer(
            shadowContent.blurRadius,
            0f,
            shadowContentView.shadowDy,
            shadowContent.shadowColor
        )
        // With more than one item, the wrapper gets as its content view a blank round image view,
        // measured exactly to the unscaled content size and carrying only the drag item
        // background.
        if (shadowContentView.itemCount > 1) {
            val maxHeightContentView =
                COUIRoundImageView(shadowContent.context)
            maxHeightContentView.measure(
                MeasureSpec.makeMeasureSpec(
                    shadowContent.contentWidth.toInt(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    shadowContent.contentHeight.toInt(),
                    MeasureSpec.EXACTLY
                )
            )
            maxHeightContentView.setType(COUIRoundImageView.TYPE_NONE)
            maxHeightContentView.background = null
            val bgDrag = ContextCompat.getDrawable(
                shadowContent.context,
                R.drawable.bg_drag_item
            ) as GradientDrawable
            maxHeightContentView.background = bgDrag
            maxHeightContentView.setImageDrawable(null)
            shadowContentView.contentView = maxHeightContentView
        }
        shadowContentView.apply {
            if (shadowContent.scale > 1) {
                //缩放进行内边距放大
                layoutPadding *= shadowContent.scale
            }
        }
        DebugUtil.d(
            "ShadowWrapperView", "wrapperWidth=${shadowContentView.itemWidth}" +
                    " wrapperHeight=${shadowContentView.itemHeight}" +
                    " vw=${shadowContent.contentWidth} vh=${shadowContent.contentHeight}" +
                    " eh=${shadowContentView.itemsExtraHeight}" +
                    " p=${shadowContentView.layoutPadding}"
        )
        shadowContentView.postInvalidate()
        //布局设置
        shadowWidth = (shadowContent.scale * shadowContent.contentWidth
                + padding * 2
                + marginEnd).toInt()
        // The shadow size adds the padding on both sides plus one margin. For example, content of
        // 200x300 at scale 0.85, with padding 8, marginEnd 10, marginTop 12 and no extra height,
        // gives 170+16+10 = 196 wide and 255+16+12 = 283 high.
        shadowHeight = (shadowContent.scale * shadowContent.contentHeight
                + padding * 2
                + marginTop + shadowContentView.itemsExtraHeight).toInt()
        // Held strongly by the builder as well, so the inflated layout stays alive until
        // onDrawShadow runs.
        viewRef = WeakReference(shadowView)
        shadowViewHolder = shadowView
        //dot
        shadowView.findViewById<COUIHintRedDot>(R.id.dragshadow_item_count)?.apply {
            pointMode = COUIHintRedDot.POINT_WITH_NUM_MODE
            // When present in the layout, the badge shows the full, uncapped itemCount and is gone
            // for a single item.
            if (itemCount > 1) {
                pointNumber = itemCount
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        shadowView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        DebugUtil.d(TAG, "init " +
                "w=$shadowWidth h=$shadowHeight s=$scale vw=${view.width}" +
                " vh=${view.height} oriScale=1.0")
    }

    /**
     * The canvas clip bounds decide where and how large to draw: the inflated layout is measured
     * exactly to them, laid out at their position and drawn, and then the shadow content is
     * released. Nothing is drawn once the weak reference has been cleared.
     */
    override fun onDrawShadow(canvas: Canvas) {
        val clipBound = canvas.clipBounds
        DebugUtil.d(TAG, "onDrawShadow $clipBound")
        val viewSource = viewRef.get() ?: return
        viewSource.measure(
            MeasureSpec.makeMeasureSpec(
                clipBound.width(),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                clipBound.height(),
                MeasureSpec.EXACTLY
            )
        )
        val content = viewSource.findViewById<ShadowWrapperView>(R.id.shadow_content)
        content.shadowContent?.let {
            //保证宽高不超
            content.measureShadowBg()
        }
        viewSource.layout(clipBound.left, clipBound.top, clipBound.right, clipBound.bottom)
        viewSource.draw(canvas)
        content.shadowContent?.release()
    }

    /**
     * The super call fills both points from the original view, and then both are overwritten with
     * the size fixed in init; for example, 196x283 gives a touch point of (98, 141).
     */
    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        outShadowSize.set(shadowWidth, shadowHeight)
        DebugUtil.d(TAG, "onProvideShadowMetrics " +
                "w=$shadowWidth h=$shadowHeight")
        //触摸的时候在阴影中心
        outShadowTouchPoint.set(shadowWidth / 2, shadowHeight / 2)
    }

    companion object {
        private const val TAG = "NoteCommonDragShadow"
    }
}
