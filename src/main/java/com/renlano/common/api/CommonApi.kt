/*
 * Exposes a static hook that counts a hover event under the given name through HoverStaticsUtil.
 */
package com.renlano.common.api

import app.mimelia.ConfigKey
import com.renlano.common.buryingpoint.HoverStaticsUtil

object CommonApi {

    @ConfigKey("BURYING_POINT_HOVER")
    @JvmStatic
    fun hoverBuryingPoint(name: String) {
        HoverStaticsUtil.addHoverNumEvent(name)
    }
}
