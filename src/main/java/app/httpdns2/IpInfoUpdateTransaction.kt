/*
 * Writes failure details onto stored IP rows in one transaction: for each entry, failCount,
 * failTime and failMsg go into the row matching its host, carrier, dnsType, ip, port and
 * dn_unit_set. The constructor's dao is the HttpDnsDao, used only for its logger, while run's dao
 * parameter is the one updated.
 */
package app.httpdns2

import android.content.ContentValues
import app.db.Dao
import app.db.DatabaseTransaction
import app.db.SqliteDatabase
import okhttp3.httpdns.IpInfo

class IpInfoUpdateTransaction(private val dao: HttpDnsDao, private val ipInfos: List<IpInfo>) : DatabaseTransaction {
    override fun run(dao: Dao) {
        for (info in ipInfos) {
            val values = ContentValues()
            values.put("failCount", info.failCount)
            values.put("failTime", info.failTime)
            values.put("failMsg", info.failMsg)

            val whereClause = "host = '${info.host.toSqlLiteral()}' AND carrier = '${info.carrier.toSqlLiteral()}' AND " +
                    "dnsType = '${info.dnsType}' AND ip = '${info.ip.toSqlLiteral()}' AND " +
                    "port = '${info.port}' AND dn_unit_set = '${info.dnUnitSet.toSqlLiteral()}'"

            (dao as SqliteDatabase.TransactionDao).update(values, whereClause, IpInfo::class.java)
            this@IpInfoUpdateTransaction.dao.logger?.warn("HttpDnsDao", "updateIpInfo $info result 0")
        }
    }
}
