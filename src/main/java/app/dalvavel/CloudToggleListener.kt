/*
 * Handles cloud switch toggles: refresh on the observer's bounce layout is enabled only when
 * records are shown and the switch is on.
 */
package app.dalvavel

import app.brivezo.CloudSwitchListener
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.brivezo.TipStatusObserver
import com.renlano.common.buryingpoint.BuryingPoint

class CloudToggleListener(private val observer: TipStatusObserver) : CloudSwitchListener {

    override fun onCloudSwitchChanged(mCloudSwitchInit: Boolean, isChecked: Boolean) {
        DebugUtil.i(
            "TipStatusObserver",
            "TipStatusObserver onToggle $isChecked .mCloudSwitchInit $mCloudSwitchInit  mShowRecordCount: ${observer.mShowRecordCount}"
        )
        val refreshEnable = observer.mShowRecordCount > 0 && isChecked
        observer.bounceLayout?.setRefreshEnable(refreshEnable)
        if (!mCloudSwitchInit) {
            // Only changes made outside initialization are reported, with "0" for switched on and
            // "1" for switched off.
            BuryingPoint.addSyncSwitch(if (isChecked) "0" else "1")
        }
    }
}
