/*
 * Extension helpers that read a float resource and convert between dp and px using the display
 * density. Both conversions add 0.5 but keep the Float, so 10 dp at density 3 gives 30.5.
 */
package com.renlano.base.utils

import android.content.Context
import android.util.TypedValue

object DensityUtil {

    @JvmStatic
    fun Context.getFloatValue(id : Int) : Float{
        val outVal = TypedValue()
        resources.getValue(id, outVal, true)
        return outVal.float
    }

    @JvmStatic
    fun Context.dp2px(dpVal: Int): Float {
        return dpVal * resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun Context.px2dp(pxVal: Int): Float {
        return pxVal / resources.displayMetrics.density + 0.5f
    }

}
