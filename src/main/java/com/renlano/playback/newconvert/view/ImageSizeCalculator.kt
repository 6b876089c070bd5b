/*
 * Works out the size at which a mark picture is shown beside transcript text. getMaxWidthRatio
 * derives the widest allowed view from the screen width and dimension resources and caches the
 * result. calculateImageSize takes that width and the picture's stored size and returns the view
 * width and height and whether the picture is fit-centred. Normal pictures shrink only past the
 * limits and keep their aspect ratio, while long pictures get a fixed-shape box.
 */
package com.renlano.playback.newconvert.view

import android.content.Context
import android.util.TypedValue
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.imageload.utils.ImageParseResult
import com.renlano.playback.R

/**
 * image计算展示的类型和大小
 */
object ImageSizeCalculator {

    private const val TAG = "ImageWithHeightCaculateUtil"
    /**
     * On a pad, the available width is multiplied by this factor before any other limit is
     * applied.
     */
    private const val IMAGE_LAND_WIDTH_LVL = 0.65F
    /**
     * Width-to-height ratio of the largest box: the maximum height is the maximum width divided by
     * this value.
     */
    private const val IMAGE_RATIO_DEFAULT = 1.3333334F
    private const val IMAGE_LONG_RATIO_DEFAULT = 4.0F
    private const val IMAGE_LONG_WIDTH_RATIO = 0.33333334F

    /**
     * Filled by the first getMaxWidthRatio call and returned by every later call. No code here
     * clears it, so a later change in screen width or resources is not picked up.
     */
    @Volatile
    private var cachedMaxWidthRatio: ImageViewMaxtWithAndRatio? = null

    fun getMaxWidthRatio(context: Context): ImageViewMaxtWithAndRatio {
        val result = cachedMaxWidthRatio
        if (result != null) {
            return result
        }
        val ratioOutValue = TypedValue()
        context.resources.getValue(
            R.dimen.screen_width_percent_parentchild, ratioOutValue, true
        )
        val screenWidthRatio = ratioOutValue.float
        val paddingStart =
            context.resources.getDimensionPixelSize(R.dimen.recycler_view_item_marging_start_or_end)
        val screenWidth = ScreenUtil.getRealScreenWidth()
        // Example: a 1080 px screen, a ratio of 1.0 and 40 px padding give a maximum width of 1000
        // px.
        val maxWidth = screenWidth * screenWidthRatio - paddingStart * 2
        DebugUtil.i(
            TAG,
            "initMaxTextWidth screenWidth $screenWidth, ratio $screenWidthRatio , padding $paddingStart, result $maxWidth"
        )
        val ratioOutValueImage = TypedValue()
        context.resources.getValue(
            R.dimen.max_text_image_width_ration, ratioOutValueImage, true
        )
        val imageWidthRatio = ratioOutValueImage.float
        DebugUtil.i("TextImageMixLayout", "initMaxTextWidth result $imageWidthRatio")
        val needResult = ImageViewMaxtWithAndRatio(maxWidth.toInt(), imageWidthRatio)
        cachedMaxWidthRatio = needResult
        return needResult
    }

    /**
     * 计算image的展示配置
     * @param markDataBean 标记数据，含图片的原始尺寸
     * @param maxtWithAndRatio 最大的宽度
     */
    fun calculateImageSize(
        markDataBean: MarkDataBean,
        maxtWithAndRatio: ImageViewMaxtWithAndRatio
    ): ImageViewShowConfig {
        val imageBitmapDimen = ImageParseResult(markDataBean.pictureWith, markDataBean.pictureHeight)
        // Used as width divided by height: multiplying a height by this ratio gives a width, and
        // dividing a width by it gives a height.
        val ratioHeight = imageBitmapDimen.withHeightRatio
        val longPicture = imageBitmapDimen.isLongPicture
        var maxImageViewWidth = maxtWithAndRatio.maxTextWidth
        if (FeatureOption.IS_PAD) {
            maxImageViewWidth = (maxImageViewWidth * IMAGE_LAND_WIDTH_LVL).toInt()
        }
        // Example: a maximum width of 900 gives a maximum height of 675. On a pad, the 900 first
        // becomes 585.
        val maxImageViewHeight = (maxImageViewWidth / IMAGE_RATIO_DEFAULT).toInt()
        DebugUtil.i(
            TAG,
            "caculateImageViewWithAndHeight imageBitmapDimen $imageBitmapDimen, maxtWithAndRatio $maxtWithAndRatio, maxImageViewWidth $maxImageViewWidth, maxImageViewHeight $maxImageViewHeight"
        )
        val result = ImageViewShowConfig()
        if (!longPicture) {
            val lessThanMaxImageWidth = imageBitmapDimen.width <= maxImageViewWidth
            val lessThanMaxImageHeight = imageBitmapDimen.height <= maxImageViewHeight
            val widerThanDefaultRatio = ratioHeight > IMAGE_RATIO_DEFAULT
            // Example with limits of 900 x 675: an 1800 x 900 picture (ratio 2.0) exceeds both
            // limits and is wider than 1.3333334, so it becomes 900 x 450. A 1000 x 1500 picture
            // becomes 450 x 675. A 600 x 1200 picture fits the width but not the height and
            // becomes 337 x 675. A 400 x 300 picture keeps its own size.
            when {
                // 图片宽和高超出最大宽高，以比例为准
                !lessThanMaxImageWidth && !lessThanMaxImageHeight -> {
                    if (widerThanDefaultRatio) {
                        result.imageViewWidth = maxImageViewWidth
                        result.imageViewHeight = (maxImageViewWidth / ratioHeight).toInt()
                    } else {
                        result.imageViewWidth = (maxImageViewHeight * ratioHeight).toInt()
                        result.imageViewHeight = maxImageViewHeight
                    }
                }
                // 宽度没有超出，高度超出了，就用最大高度，宽度保持比例(按照最大的高度和比例来算)
                lessThanMaxImageWidth && !lessThanMaxImageHeight -> {
                    result.imageViewWidth = (maxImageViewHeight * ratioHeight).toInt()
                    result.imageViewHeight = maxImageViewHeight
                }
                // 宽度超出了，高度没有超出，就用最大宽度，高度保持比例（按照最大宽度和比例算）
                !lessThanMaxImageWidth && lessThanMaxImageHeight -> {
                    result.imageViewWidth = maxImageViewWidth
                    result.imageViewHeight = (maxImageViewWidth / ratioHeight).toInt()
                }
                // 宽高均没有超出，用原始图片的大小
                else -> {
                    result.imageViewWidth = imageBitmapDimen.width
                    result.imageViewHeight = imageBitmapDimen.height
                }
            }
        } else {
            // Long pictures get a box whose shape ignores their real ratio, and they are
            // fit-centred inside it. With limits of 900 x 675, a landscape long picture gets 900 x
            // 225, and any other long picture gets 225 x 675.
            result.needFitCenter = true
            if (imageBitmapDimen.isLandScapLongPicture) {
                result.imageViewWidth = maxImageViewWidth
                result.imageViewHeight = (maxImageViewWidth / IMAGE_LONG_RATIO_DEFAULT).toInt()
            } else {
                result.imageViewWidth = (maxImageViewHeight * IMAGE_LONG_WIDTH_RATIO).toInt()
                result.imageViewHeight = maxImageViewHeight
            }
        }
        DebugUtil.i(TAG, "caculateImageViewWithAndHeight result $result")
        return result
    }

    /**
     * 图片展示转换数据类
     */
    data class ImageViewShowConfig(
        var imageViewWidth: Int = 0,
        var imageViewHeight: Int = 0,
        var needFitCenter: Boolean = false
    )

    /**
     * 图片最大的宽度转换数据类
     */
    data class ImageViewMaxtWithAndRatio(var maxTextWidth: Int, var imageMaxWidthRatio: Float)
}
