/*
 * Two functions tagged with ConfigKey pass through to the SellModeService start check and to
 * building a SellModeScreenStateLiveData for the given owner.
 */
package com.renlano.sellmode

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.mimelia.ConfigKey

@ConfigKey("checkAndStartSellModeService")
fun checkAndStartSellModeService(context: Context) {
    with(SellModeService) { context.checkAndStartSellModeService() }
}

@ConfigKey("createSellModeScreenStateListener")
fun createSellModeScreenStateListener(lifecycleOwner: LifecycleOwner, toStop: () -> Boolean) {
    SellModeScreenStateLiveData(lifecycleOwner, toStop)
}
