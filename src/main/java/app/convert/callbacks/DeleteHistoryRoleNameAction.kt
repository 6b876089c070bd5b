/*
 * Removes one role name from a record's stored history. It reads the names, drops the given one,
 * joins the rest back into a single string and writes it to the database. Nothing is written when
 * the name is not in the list.
 */
package app.convert.callbacks

import app.convert.RoleNameUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ConvertDbUtil

class DeleteHistoryRoleNameAction(private val recordId: Long, private val roleName: String) : () -> Unit {
    override fun invoke(){
        RoleNameUtil.RoleNameHelper.run {
            DebugUtil.i("RoleNameUtil", "deleteHistoryRoleName in roleName: $roleName")

            val roleNames = getHistoryRoleNames(recordId).toMutableList()

            if (roleNames.contains(roleName)) {
                // remove drops only the first match, so a name stored twice leaves one copy
                // behind.
                roleNames.remove(roleName)

                val stringRoleName = joinRoleNames(roleNames)

                DebugUtil.i("RoleNameUtil", "deleteHistoryRoleName stringRoleName =  $stringRoleName")

                ConvertDbUtil.updateHistoryRoleName(recordId, stringRoleName)
            }
        }
    }
}
