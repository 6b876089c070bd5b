/*
 * Draws bookmark add and remove transitions on one waveform item. The pending add and remove marks
 * are kept on the parent WaveRecyclerView, while the animators and paints live here. getFlagPaint
 * starts a 180 ms fade-in for the newly added mark, and drawRemoveFlag draws and fades out a
 * removed mark that is near ahead. FlagAlphaUpdateListener changes paint alpha on every frame and
 * invalidates the view, and the end listeners clear the shared mark data and the animator fields.
 */
package app.wave

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.lanvatix.R
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import com.support.appcompat.R as AppCompatR
import kotlin.math.roundToInt

/**
 * 书签动画控制
 *
 */
internal class BookmarkAnimator(var itemView: WaveItemView) {
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField
    var removeAnimator: ValueAnimator? = null
    @JvmField
    var addAnimator: ValueAnimator? = null

    fun getFlagPaint(bean: MarkDataBean): Paint {
        // When no add is pending, every bookmark uses the item's normal paint.
        val addMarkData = (itemView.parent as? WaveRecyclerView<*>)?.addMarkData
        if (addMarkData == null) {
            return itemView.bookmarksPaint
        }
        // The pending mark is matched to the bean by correctTime only.
        if (addMarkData.correctTime == bean.correctTime) {
            if (addAnimator != null) {
                return addFlagPaint
            }
            // 添加书签动画启动
            if (addAnimator != null) {
                DebugUtil.i("BookmarkAnimator", "doAddFlagAnim exist.")
            } else {
                DebugUtil.i("BookmarkAnimator", "doAddFlagAnim")
                addAnimator = ValueAnimator.ofFloat(0f, 1f)
                addAnimator?.run {
                    duration = 180
                    interpolator = COUIEaseInterpolator()
                    // Type 1 drives addFlagPaint alpha from 0 to 255 over the 180 ms.
                    addUpdateListener(FlagAlphaUpdateListener(this@BookmarkAnimator, 1))
                    addListener(AddFlagAnimatorListener(this@BookmarkAnimator))
                    start()
                }
            }
            (itemView.parent as? WaveRecyclerView<*>)?.removeMarkData = null
            return addFlagPaint
        } else {
            return itemView.bookmarksPaint
        }
    }

    init {
        linePaint.run {
            strokeWidth = itemView.context.resources.getDimension(R.dimen.wave_center_line_stroke_width)
            color = COUIContextUtil.getAttrColor(itemView.context, AppCompatR.attr.couiColorPrimary)
            // 255 × 0.3 = 76.5, which rounds to 77. The remove fade scales the line from this same
            // 76.5 base.
            alpha = (255 * 0.3f).roundToInt()
        }
    }

    fun drawRemoveFlag(
        canvas: Canvas,
        currentTime: Long,
        markViewHeight: Long,
        ltov: Boolean,
        iconMarginTop: Int,
        iconMarginBottom: Float,
    ): Boolean {
        // Returns true only when it drew a removed flag in this pass. A null icon or an
        // out-of-range time returns false.
        val removeInfo = (itemView.parent as? WaveRecyclerView<*>)?.removeMarkData
        if (removeInfo != null) {
            val removeTime = removeInfo.correctTime
            val icon = removeInfo.getIcon(
                itemView.context,
                R.drawable.ic_mark_point,
                R.drawable.ic_picture_mark_def
            )
            val pxPerMs = itemView.pxPerMs
            // 记录时删除书签
            if (icon != null) {
                val lastToRemoveTime = removeTime - currentTime
                // The mark must lie ahead of the current time by at most 6000 ms. For example,
                // currentTime 2000 and removeTime 5000 give 3000 ms; at pxPerMs 0.1 that is 300
                // px, minus half the icon width.
                if (currentTime in 0..<removeTime && lastToRemoveTime <= 6_000) {
                    var iconLeft = ((lastToRemoveTime * pxPerMs).toInt()) - (icon.width / 2)
                    if (ltov) {
                        // In this direction the x position is mirrored across the item width, so
                        // the icon's right edge lands where its left edge would be.
                        iconLeft = itemView.width - iconLeft - icon.width
                    }

                    // The icon is centred vertically in markViewHeight.
                    canvas.drawBitmap(
                        icon,
                        iconLeft.toFloat(),
                        (markViewHeight - icon.height) / 2f,
                        iconPaint
                    )
                    // The line runs through the icon's horizontal centre, from iconMarginTop to
                    // iconMarginBottom.
                    canvas.drawLine(
                        iconLeft.toFloat() + icon.width / 2f,
                        iconMarginTop.toFloat(),
                        iconLeft.toFloat() + icon.width / 2f,
                        iconMarginBottom,
                        linePaint
                    )
                    // This check starts the fade only once. Later frames keep drawing while the
                    // running animator lowers iconPaint and linePaint alpha.
                    if (removeAnimator == null) {
                        DebugUtil.i("BookmarkAnimator", "doRemoveFlagAnim")
                        removeAnimator = ValueAnimator.ofFloat(1f, 0f)
                        removeAnimator?.run {
                            duration = 180
                            interpolator = COUIEaseInterpolator()
                            addUpdateListener(FlagAlphaUpdateListener(this@BookmarkAnimator, 0))
                            addListener(RemoveFlagAnimatorListener(this@BookmarkAnimator))
                            start()
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    val iconPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val addFlagPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
