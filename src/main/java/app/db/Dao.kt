/*
 * Declares no methods; it only names the two insert conflict policies.
 */
package app.db

interface Dao {
    enum class InsertType {
        TYPE_INSERT_IGNORE_ON_CONFLICT,
        TYPE_INSERT_REPLACE_ON_CONFLICT
    }
}
