/*
 * Returns false unless the feature option allows summaries. Otherwise it requires
 * SummaryBridge.isEnabled and a true from StitchManager's "isNoteSupport", where a null result
 * counts as false.
 */
package neutron

import android.content.Context
import stitch.StitchManager
import app.stitch.SummaryBridge
import com.renlano.base.BaseApplication
import com.renlano.base.utils.FeatureOption

internal object NoteSupportCheck: () -> Boolean{
    override fun invoke(): Boolean {
        if (!FeatureOption.supportRecordSummaryFunction()) {
            return false
        }
        val appContext: Context = BaseApplication.getAppContext()
        return SummaryBridge.isEnabled
                && (StitchManager.execute<Boolean>("SummaryAction", "isNoteSupport", appContext) ?: false)
    }
}
