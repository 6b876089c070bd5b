/*
 * Replaces every server host row for one preset host in one transaction: the old rows go first,
 * then each new entry is given the carrier, or an empty string for null, on the passed objects
 * themselves before they are inserted.
 */
package app.httpdns2

import app.db.Dao
import app.db.DatabaseTransaction
import app.db.SqliteDatabase
import com.heytap.httpdns.serverHost.ServerHostInfo

class ServerHostReplaceTransaction(
    private val presetHost: String,
    private val serverHosts: List<ServerHostInfo>,
    private val carrier: String?
) : DatabaseTransaction {
    override fun run(dao: Dao) {
        val del = "presetHost = '${presetHost.toSqlLiteral()}'"
        (dao as SqliteDatabase.TransactionDao).delete(del, ServerHostInfo::class.java)
        serverHosts.forEach { it.carrier = carrier ?: "" }
        dao.insert(serverHosts, Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
    }
}
