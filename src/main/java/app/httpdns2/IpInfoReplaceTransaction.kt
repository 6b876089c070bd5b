/*
 * Replaces stored IP rows in one transaction: for each entry it deletes rows with the same host,
 * carrier and dnsType, then inserts the whole list after all deletes, so one entry's delete never
 * removes another entry's new row.
 */
package app.httpdns2

import app.db.Dao
import app.db.DatabaseTransaction
import app.db.SqliteDatabase
import okhttp3.httpdns.IpInfo

class IpInfoReplaceTransaction(private val ipInfoList: List<IpInfo>) : DatabaseTransaction {

    override fun run(dao: Dao) {
        for (info in ipInfoList) {
            val del = "host = '${info.host.toSqlLiteral()}' AND " + "carrier = '${info.carrier.toSqlLiteral()}' AND" +
                    " dnsType = '${info.dnsType}'"
            (dao as SqliteDatabase.TransactionDao).delete(del, IpInfo::class.java)
        }
        (dao as SqliteDatabase.TransactionDao).insert(
            ipInfoList,
            Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
        )
    }
}
