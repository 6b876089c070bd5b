/*
 * Clears one record's history role names by writing an empty string through ConvertDbUtil.
 */
package app.convert.callbacks

import com.renlano.common.utils.ConvertDbUtil

class ClearRecordRoleNameAction(private val recordId: Long) : () -> Unit {
    override fun invoke(){
        ConvertDbUtil.updateHistoryRoleName(recordId, "")
    }
}
