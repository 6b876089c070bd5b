/*
 * Converts between pixels and dp using the current density, and rescales dimension resources by a
 * ratio chosen from the screen's width class. The width class is computed lazily on the first
 * getDefaultConfigDimension call and then cached in the object, so later rotations or display
 * changes do not update it.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import com.renlano.base.BaseApplication

/**
 * 定制化 dp转换工具类
 */
object DensityHelper {
    /**
     * For example, real metrics of 1080x2400 in portrait give a width of 1080, which maps to
     * "1080P". Any width above 1440 also falls back to "1080P".
     */
    private val mDpiSize: String by lazy {
        val dm = DisplayMetrics()
        var width: Int
        val display =
            (BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        display.getRealMetrics(dm)
        // In landscape the height pixels are used, so the same portrait-orientation width is
        // measured whichever way the device is turned.
        if (BaseApplication.getAppContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = dm.heightPixels
        } else {
            width = dm.widthPixels
        }
        when (width) {
            in 0..720 -> SIZE_720
            in 721..1080 -> SIZE_1080
            in 1081..1440 -> SIZE_2K
            else -> SIZE_1080
        }
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds non-negative results to the nearest integer. For example,
        // 100px at density 2.75 gives 36.36 + 0.5, which truncates to 36.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun getDefaultConfigDimension(resId: Int): Int {
        val resource = BaseApplication.getAppContext().resources
        // The resource is converted back to dp and then multiplied by the ratio. For example, a
        // 24dp dimension on a 720-wide screen becomes 24 * 2 = 48, and the fraction is truncated
        // rather than rounded.
        val dimen: Float = resource.getDimension(resId) / resource.displayMetrics.density *
                getStableRatio()
        return dimen.toInt()
    }

    private fun getDpiSize(): String {
        return mDpiSize
    }

    private fun getStableRatio(): Float {
        var ratio = 3.0f
        // mDpiSize only yields the three constants, so the 3.0 default is reached only through
        // SIZE_1080.
        when (getDpiSize()) {
            SIZE_720 -> ratio = 2.0f
            SIZE_1080 -> ratio = 3.0f
            SIZE_2K -> ratio = 4.0f
        }
        return ratio
    }

    private const val SIZE_720 = "720P"
    private const val SIZE_1080 = "1080P"
    private const val SIZE_2K = "2K"


}
