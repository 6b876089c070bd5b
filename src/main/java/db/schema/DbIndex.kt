package db.schema

/**
 * Declares indexed columns for a table.
 *
 * @param value List of indexed columns.
 */
@Target()
@Retention(AnnotationRetention.BINARY)
annotation class DbIndex(vararg val value: String)
