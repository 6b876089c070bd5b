/*
 * Feature switch whose isEnabled returns true unconditionally, holding no state.
 */
package com.heytap.okhttp.extension

import net.FeatureSwitch

class AlwaysOnSwitch: FeatureSwitch {

    override fun isEnabled(): Boolean {
        return true
    }
}
