package db.annotation

/**
 * tableName：表名
 * addedVersion：该表的版本，默认为1
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbTable(val addedVersion: Int = 1, val tableName: String = "")
