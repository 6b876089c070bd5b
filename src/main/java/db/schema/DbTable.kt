package db.schema

/**
 * Declares the table name, schema version, and indices for a model class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbTable(
    val addedVersion: Int = 1,
    val indices: Array<DbIndex> = [],
    val tableName: String = "",
)
