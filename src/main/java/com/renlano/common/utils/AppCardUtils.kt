/*
 * Builds intent flags, extras and launch options for starting activities. The two Intent
 * extensions add compat flags through OSDKCompatUtils only when DisplayUtils.supportOtherDisplay
 * is true. launchDisplay packs a target display id into an ActivityOptions bundle.
 */
package com.renlano.common.utils

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import com.renlano.base.utils.OSDKCompatUtils

object AppCardUtils {
    private const val EXTRA_DESCRIPTION = "oplus.intent.extra.DESCRIPTION"
    private const val OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED = 0x10000000
    private const val OPLUS_FLAG_ACTIVITY_CONTINUE_PRIVACY = 0x20000000
    @JvmStatic
    fun Intent.addContinueFlag(): Intent{
        if (DisplayUtils.supportOtherDisplay) {
            OSDKCompatUtils.setCompatFlags(this, OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED )
        }
        return this
    }

    /**
     * Sets both flags at once, combined with a bitwise or. The description extra is added only
     * when it holds non-whitespace text, so null or blank leaves the intent without it. Returns
     * the same intent for chaining.
     */
    @JvmStatic
    fun Intent.addContinueRequestPermissionFlag(description: CharSequence? = null): Intent {
        if (DisplayUtils.supportOtherDisplay) {
            OSDKCompatUtils.setCompatFlags(
                this,
                OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED or OPLUS_FLAG_ACTIVITY_CONTINUE_PRIVACY
            )
            if (!description.isNullOrBlank()) {
                putExtra(EXTRA_DESCRIPTION, description)
            }
        }
        return this
    }

    @JvmStatic
    fun launchDisplay(displayId: Int): Bundle {
        val options = ActivityOptions.makeBasic()
        options.launchDisplayId = displayId
        return options.toBundle()
    }
}
