/*
 * Deletes the stored domain unit rows for one host inside a database transaction, matched by host
 * alone or by host plus aug. The caller supplies the open transaction, and the number of removed
 * rows is logged.
 */
package app.httpdns2

import com.heytap.httpdns.domainUnit.DomainUnitEntity
import app.db.Dao
import app.db.DatabaseTransaction
import app.db.SqliteDatabase

class DnUnitDeleteTask(
  private val dao: HttpDnsDao,
  private val aug: String?,
  private val host: String
) : DatabaseTransaction {
  override fun run(db: Dao) {
    val quotedHost = quoteLiteral(host)
    // A null or empty aug drops every row for the host, whatever its aug. Otherwise both columns
    // must match.
    val selection = if ((aug ?: "").isEmpty()) {
      "host = '$quotedHost\'"
    } else {
      "host='$quotedHost' and aug='${quoteLiteral(aug ?: "")}'"
    }
    val delete =
      (db as SqliteDatabase.TransactionDao).delete(selection, DomainUnitEntity::class.java)
    this.dao.logger?.debug("HttpDnsDao", "updateDnUnitSet del $host: $delete")
  }

  /**
   * Doubles single quotes so the value stays one SQL string literal, e.g. a'b becomes a''b.
   */
  private fun quoteLiteral(value: String): String = value.replace("'", "''")
}
