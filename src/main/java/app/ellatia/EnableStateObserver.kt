/*
 * Boolean callback that sets the activity's add button enabled state to the received value.
 */
package app.ellatia

import com.renlano.record.draviria.view.PictureSelectActivity

class EnableStateObserver(private val activity: PictureSelectActivity): (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        activity.mBinding.addButton.isEnabled = enable
    }
}
