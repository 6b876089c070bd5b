/*
 * Finds the main display and a secondary display that has the main display's name but a different
 * id, searching all displays including disabled ones. The main id, its name, the secondary id and
 * the support flag are lazy, so each reflects the displays present on first access. By contrast,
 * currentDisplay and isScreenLocked query the DisplayManager again on every call.
 */
package com.renlano.common.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object DisplayUtils {

    private const val TAG = "DisplayUtils"

    private const val DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED = "android.hardware.display.category.ALL_INCLUDING_DISABLED"

    val displayManager by lazy {
        BaseApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    @JvmStatic
    val mainId by lazy { 0 }

    @JvmStatic
    private val mainDisplayName by lazy {
        displayManager.getDisplay(mainId).name
    }

    @JvmStatic
    val otherId by lazy {
        // Each display is logged, and only those named like the main display are kept. The first
        // of these with an id other than 0 wins. For example, if displays 0 and 2 share the name,
        // the result is 2. With no such match, the result falls back to mainId.
        var displays = displayManager.getDisplays(DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED)
        var list = displays.filter {
            DebugUtil.e(TAG, it.toString())
            it.name == mainDisplayName
        }
        var unit = list.find {
            it.displayId != mainId
        }?.displayId ?: mainId
        DebugUtil.e(TAG, "副屏id：$unit")
        return@lazy unit
    }

    //有副屏
    @JvmStatic
    val supportOtherDisplay by lazy {
        // This is true only when a same-named display with a different id was found.
        otherId != mainId
    }

    @JvmStatic
    fun currentDisplay(): Display {
        var displays = displayManager.getDisplays(DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED)
        // Returns the first same-named display that is not STATE_OFF, so while the main display is
        // off this can be the secondary one. If every candidate is off, getDisplay(mainId) is
        // used.
        var dd = displays.filter {
            it.name == mainDisplayName
        }.find {
            it.state != Display.STATE_OFF
        }

        val display = dd ?: displayManager.getDisplay(mainId)
        DebugUtil.e(TAG, display.toString())
        return display
    }

    //屏幕锁屏状态，所有屏幕都不是on状态，才认为是锁屏
    @JvmStatic
    fun isScreenLocked(): Boolean {
        // This uses the default display list rather than the including-disabled category. The
        // method returns false at the first display that is on, and returns true for an empty
        // list.
        val displays = displayManager.displays
        displays.forEach {
            if (it.state == Display.STATE_ON) {
                DebugUtil.i(TAG, "isScreenLocked = false")
                return false
            }
        }
        DebugUtil.i(TAG, "isScreenLocked = true")
        return true
    }

    @JvmStatic
    fun Display.isDefaultDisplay(): Boolean {
        return displayId == Display.DEFAULT_DISPLAY
    }

    @JvmStatic
    fun otherDisplay(): Display {
        // When no secondary display exists, otherId equals mainId, so this returns the main
        // display.
        return displayManager.getDisplay(otherId)
    }
}
