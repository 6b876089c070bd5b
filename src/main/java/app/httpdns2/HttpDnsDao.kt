/*
 * Stores HTTP DNS data in a SQLite database: white-listed domains, address records with their IP
 * rows, server hosts and domain unit entries. The database and its file name are built lazily on
 * the first getDatabase call, and every method goes through that call. Reads turn an exception
 * into an empty list or null, and writes catch and log it, so no Exception reaches the caller.
 * Replacing writes run as transactions that delete the rows for a key and then insert the new
 * ones, and the nested transaction classes fix that delete-then-insert order.
 */
package app.httpdns2

import android.content.Context
import app.config2.DnsRequestOptions
import app.db.Dao
import app.db.DatabaseConfiguration
import app.db.DatabaseTransaction
import app.db.SqliteDatabase
import app.net.request.DnsType
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import app.compat.CloudHelper
import app.logger.SdkLogger as Logger
import okhttp3.httpdns.IpInfo

/**
 * Escapes single quotes so the value can be placed inside a quoted SQL literal.
 * */
internal fun Any?.toSqlLiteral(): String = toString().replace("'", "''")

class HttpDnsDao(val context: Context, val logger: Logger?, var dbSuffix: String?) {

    // dbSuffix is read only when this lazy first runs, so changing it later does not move the
    // data. Example: suffix eu gives net_okhttp_v3_eu.db, while null or empty gives
    // net_okhttp_v3.db.
    private val dbNameLazy = lazy {
        if (!dbSuffix.isNullOrEmpty()) "net_okhttp_v3_$dbSuffix.db" else "net_okhttp_v3.db"
    }
    // Opened on first use with schema version 1 and the listed entity classes, and every later
    // call shares this one SqliteDatabase.
    private val businessDatabaseLazy = lazy {
        SqliteDatabase(
            context,
            DatabaseConfiguration(
                dbNameLazy.value,
                1,
                arrayOf(
                    DomainUnitEntity::class.java,
                    DomainWhiteEntity::class.java,
                    ServerHostInfo::class.java,
                    IpInfo::class.java,
                    DomainUnitEntity::class.java,
                    AddressInfo::class.java
                ),
                false,
                CloudHelper()
            )
        )
    }

    fun getDatabase(): SqliteDatabase {
        return businessDatabaseLazy.value
    }

    fun getWhiteDomainList(): List<DomainWhiteEntity> {
        return try {
            // A null query result and a failed query both come back as an empty list, so callers
            // cannot tell them apart.
            getDatabase().query(DnsRequestOptions(), DomainWhiteEntity::class.java) ?: listOf()
        } catch (e: Exception) {
            logger?.warn(TAG, "getWhiteDomainList sqlite error")
            listOf()
        }
    }

    /** Adds entries to the stored white list, keeping the ones there. */
    fun addWhiteList(domainWhiteList: List<DomainWhiteEntity>) {
        try {
            // A row that conflicts with an existing one replaces it instead of failing the insert.
            getDatabase().insert(domainWhiteList, Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
        } catch (e: Exception) {
            logger?.warn(TAG, "addWhiteList sqlite error")
        }
    }

    fun updateWhiteDomainList(domainWhiteList: List<DomainWhiteEntity>) {
        try {
            // Unlike addWhiteList, the transaction drops the stored list first, so afterwards only
            // the given entries remain.
            getDatabase().runInTransaction(WhiteDomainTransaction(domainWhiteList))
        } catch (e: Exception) {
            logger?.warn(TAG, "updateWhiteDomainList sqlite error")
        }
    }

    /**
     * query ip info
     * */
    fun queryIpInfoList(host: String, dnsType: DnsType, carrier: String): List<IpInfo>? {
        return try {
            // Host, dnsType and carrier are bound as arguments rather than spliced into the SQL,
            // and a failure returns null, unlike the white list read.
            getDatabase().query(
                DnsRequestOptions(
                    "host = ? AND dnsType = ? AND carrier = ?",
                    arrayOf(
                        host,
                        "${dnsType.value()}",
                        carrier
                    )
                ), IpInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn(TAG, "queryIpInfoList sqlite error")
            null
        }
    }

    fun updateAddressInfos(addressInfo: AddressInfo) {
        try {
            getDatabase().runInTransaction(AddressInfoTransaction(addressInfo))
        } catch (e: Exception) {
            logger?.warn(TAG, "updateAddressInfos sqlite error")
        }
    }

    fun updateDnUnitSet(unit: DomainUnitEntity) {
        try {
            val host = unit.host
            getDatabase().runInTransaction(object : DatabaseTransaction {
                override fun run(dao: Dao) {
                    var del = 0
                    val aug = unit.aug ?: ""
                    // An empty or null aug removes every unit row for the host, and otherwise only
                    // the row with that aug goes. Example: host a.com with aug x deletes where
                    // host='a.com' and aug='x'.
                    if (aug.isEmpty()) {
                        del = (dao as SqliteDatabase.TransactionDao).delete(
                            "host = '${host.toSqlLiteral()}'",
                            DomainUnitEntity::class.java
                        )
                    } else {
                        val selection = StringBuilder().apply {
                            append("host=").append("'").append(host.toSqlLiteral()).append("'").append(
                                " and "
                            )
                                .append("aug=").append("'").append(unit.aug.toSqlLiteral()).append("'")
                        }
                        del =
                            (dao as SqliteDatabase.TransactionDao).delete(
                                selection.toString(),
                                DomainUnitEntity::class.java
                            )
                    }
                    // The insert runs after the delete in the same transaction, and the log shows
                    // the delete count and the first insert result.
                    val insertRet = dao.insert(
                        listOf(unit),
                        Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    logger?.debug(
                        TAG,
                        "updateDnUnitSet del $unit: $del and insertRet:${if (!insertRet.isNullOrEmpty()) insertRet[0] else null}"
                    )
                }
            })
        } catch (e: Exception) {
            logger?.warn(TAG, "updateDnUnitSet sqlite error")
        }
    }

    companion object {
        private const val TAG = "HttpDnsDao"

        @Volatile
        @JvmField
        var instance: HttpDnsDao? = null
    }

    class WhiteDomainTransaction(private val whiteDomains: List<DomainWhiteEntity>) :
        DatabaseTransaction {

        override fun run(dao: Dao) {
            val sd = dao as SqliteDatabase.TransactionDao
            // Deleting with an empty selection before inserting is what makes
            // updateWhiteDomainList replace the list rather than add to it.
            sd.delete("", DomainWhiteEntity::class.java)
            sd.insert(whiteDomains, Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
        }
    }

    class AddressInfoTransaction(private val addressInfo: AddressInfo) :
        DatabaseTransaction {

        override fun run(dao: Dao) {
            // The same host, carrier and dnsType key selects both the old address row and, below,
            // its old IP rows, so IPs from an earlier answer do not outlive it.
            val del = "host = '${addressInfo.host.toSqlLiteral()}' AND " + "carrier = '${addressInfo.carrier.toSqlLiteral()}' AND " +
                    "dnsType = '${addressInfo.dnsType}'"

            (dao as SqliteDatabase.TransactionDao).delete(del, AddressInfo::class.java)
            dao.insert(
                listOf(addressInfo),
                Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
            )
            dao.delete(
                "host = '${addressInfo.host.toSqlLiteral()}' AND " + "carrier = '${addressInfo.carrier.toSqlLiteral()}' AND " +
                        "dnsType = '${addressInfo.dnsType}'",
                IpInfo::class.java
            )
            dao.insert(addressInfo.ipList, Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
        }
    }
}
