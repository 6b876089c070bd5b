/*
 * Listens for cloud switch changes for the guide observer, logging each change with the current
 * cloud state and removing the guide view once the switch opens.
 */
package app.dalvavel

import app.brivezo.CloudSwitchListener
import app.brivezo.BriveZoManager
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.brivezo.TipStatusGuideObserver

class GuideCloudSwitchListener(private val observer: TipStatusGuideObserver) : CloudSwitchListener {

    override fun onCloudSwitchChanged(mCloudSwitchInit: Boolean, open: Boolean) {
        val tag = observer.tag
        DebugUtil.i(tag, "onCloudSwitchChange open is $open cloud on ${BriveZoManager.isCloudSwitchOn()}")
        if (open) {
            observer.removeGuideView()
        }
    }
}
