/*
 * Work run inside one transaction; the Dao it receives is bound to that open transaction.
 */
package app.db

interface DatabaseTransaction {
    fun run(dao: Dao)
}
