/*
 * Keeps a per-record history of role names as one slash-terminated string in the convert database.
 * The whole string is read and rewritten on each addition.
 */
package app.convert

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.utils.ConvertDbUtil

class RoleNameUtil {

    companion object RoleNameHelper {
        fun addHistoryRoleName(recordId: Long, roleName: String) {
            DebugUtil.i("RoleNameUtil", "addHistoryRoleName in roleName: $roleName")
            val roleNames = getHistoryRoleNames(recordId).toMutableList()
            roleNames.run {
                // Every existing copy is removed before the append, so a reused name moves to the
                // end, no duplicates remain, and trimming drops the oldest names.
                removeAll(listOf(roleName))
                add(roleName)
                // 最多保留最近的 30 个角色名
                while (this.size > 30) {
                    removeAt(0)
                }
            }

            ConvertDbUtil.updateHistoryRoleName(recordId, joinRoleNames(roleNames))
        }

        /**
         * Each name is followed by a slash, so A and B give "A/B/".
         */
        fun joinRoleNames(list: List<String>): String {
            val builder = StringBuilder()
            list.forEach {
                builder.append(it)
                builder.append("/")
            }
            return builder.toString()
        }

        fun getHistoryRoleNames(recordId: Long): List<String> {
            DebugUtil.i("RoleNameUtil", "getHistoryRoleName recordId:$recordId")
            return ConvertDbUtil.selectByRecordId(recordId).let { r: ConvertRecord? ->
                val historyRoleName: String = r?.historyRoleName.orEmpty()
                historyRoleName.split("/").toMutableList().apply {
                    val blanks = listOf("")
                    // This drops the empty piece after the trailing slash and the single empty
                    // piece from a missing record, so "A/B/" gives A, B.
                    removeAll(blanks)
                }
            }
        }
    }
}
