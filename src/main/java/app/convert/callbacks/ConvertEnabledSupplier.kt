/*
 * Gives Supplier.get and ConditionChecker.check the same answer. If the conversion permission is
 * missing, it returns false. Otherwise it returns what keyword extraction gives for the view
 * model's record.
 */
package app.convert.callbacks

import com.renlano.base.BaseApplication
import com.renlano.common.permission.PermissionUtils
import com.renlano.playback.newconvert.convert.ConvertManagerImpl
import java.util.function.Supplier
import keyword.ConditionChecker

/** The header's extract-keywords button asks it, as a [ConditionChecker], whether extraction started. */
class ConvertEnabledSupplier(private val convertManagerImpl: ConvertManagerImpl) : Supplier<Boolean>, ConditionChecker {
    override fun check(): Boolean = get()

    override fun get(): Boolean {
        // A denial is recorded on the manager before false is returned, and extraction is never
        // attempted.
        if (!PermissionUtils.isStatementConvertGranted(BaseApplication.getAppContext())) {
            convertManagerImpl.permissionDenied = true
            return false
        }

        // A null view model or a null extract manager both give false.
        return convertManagerImpl.convertViewModel?.let {
            convertManagerImpl.keywordExtractManager?.extractKeyWord(it.recordId)
        } ?: false
    }
}
